package com.selrovik.recipe.dataset.material.story.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A story of a module: cover, title and text; a click opens it.
 */
public class StoryItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        setImage(view, R.id.ivCover, data.desc, performance);
        setText(view, R.id.tvTitle, data.cover);
        setText(view, R.id.tvDesc, data.title);
        openOnClick(view, data.url);
    }
}
