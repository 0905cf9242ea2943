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
        showCard(view, R.id.ivCover, data.cover, R.id.tvTitle, data.title, R.id.tvDesc, data.desc, performance);
        openOnClick(view, data.url);
    }
}
