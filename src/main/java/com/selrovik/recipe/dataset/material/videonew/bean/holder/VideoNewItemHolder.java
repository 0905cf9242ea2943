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
        showCard(view, R.id.ivCover, data.cover, R.id.tvTitle, data.title, R.id.tvDesc, data.desc, performance);
        openOnClick(view, recipeUrl(data.mid, data.subType));
    }
}
