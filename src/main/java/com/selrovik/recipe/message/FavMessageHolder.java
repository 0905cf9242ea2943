package com.selrovik.recipe.message;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A favorite message: cover, title and text; a click opens the item.
 */
public class FavMessageHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        showCard(view, R.id.notice_cover, data.cover, R.id.notice_title, data.title, R.id.notice_desc, data.desc, performance);
        openOnClick(view, data.url);
    }
}
