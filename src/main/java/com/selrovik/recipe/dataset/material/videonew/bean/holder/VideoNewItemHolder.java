package com.selrovik.recipe.dataset.material.videonew.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A video of the new (or hot) videos; a click opens its recipe.
 */
public class VideoNewItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        setImage(view, R.id.ivCover, data.cover, performance);
        setText(view, R.id.tvTitle, data.title);
        setText(view, R.id.tvDesc, data.desc);
        openOnClick(view, recipeUrl(data.mid, data.subType));
    }
}
