/*
 * Fills a guest dish card from its CommonData item, opening the item's url on click.
 */
package com.selrovik.recipe.dataset.material.guest.bean.holder;

import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A guest cook's dish: picture, name and text; a click opens it.
 */
public class GuestItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        // A null or empty title falls back to data.name, so a dish that has only a name still gets
        // a heading.
        showCard(view, R.id.ivCover, data.cover, R.id.tvTitle, TextUtils.isEmpty(data.title) ? data.name : data.title, R.id.tvDesc, data.desc, performance);
        openOnClick(view, data.url);
    }
}
