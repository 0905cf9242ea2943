package com.selrovik.recipe.dataset.material.article.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * An article of a module: cover, title and text; a click opens it.
 */
public class ArticleItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        showCard(view, R.id.ivCover, data.desc, R.id.tvTitle, data.cover, R.id.tvDesc, data.title, performance);
        openOnClick(view, data.url);
    }
}
