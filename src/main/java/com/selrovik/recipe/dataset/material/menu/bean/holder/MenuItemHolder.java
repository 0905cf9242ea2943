package com.selrovik.recipe.dataset.material.menu.bean.holder;

import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A menu (a list of recipes) of a module: cover, title and its text; a click opens it.
 */
public class MenuItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        showCard(view, R.id.ivCover, data.cover, R.id.tvTitle, data.title, R.id.tvDesc, TextUtils.isEmpty(data.desc) ? data.brief : data.desc, performance);
        openOnClick(view, data.url);
    }
}
