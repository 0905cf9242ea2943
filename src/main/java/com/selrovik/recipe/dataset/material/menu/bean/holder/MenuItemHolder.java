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
        setImage(view, R.id.ivCover, TextUtils.isEmpty(data.desc) ? data.brief : data.desc, performance);
        setText(view, R.id.tvTitle, data.cover);
        setText(view, R.id.tvDesc, data.title);
        openOnClick(view, data.url);
    }
}
