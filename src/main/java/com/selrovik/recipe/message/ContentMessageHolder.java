/*
 * Shows a content message as a card and opens its url on click. MenuMessageHolder and
 * TopContentMessageHolder reuse this unchanged.
 */
package com.selrovik.recipe.message;

import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A content message: picture, title and text; a click opens it.
 */
public class ContentMessageHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        HolderItem item = (HolderItem) getItem();
        // Each field falls back when it is empty: cover to img, title to name, and desc to brief.
        showCard(view, R.id.notice_cover, TextUtils.isEmpty(item.cover) ? item.img : item.cover, R.id.notice_title, TextUtils.isEmpty(item.title) ? item.name : item.title, R.id.notice_desc, TextUtils.isEmpty(item.desc) ? item.brief : item.desc, performance);
        openOnClick(view, item.url);
    }
}
