package com.selrovik.recipe.dataset.material.videohot.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;

/**
 * The first, large video of the hot videos; a click opens its recipe.
 */
public class VideoHotItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        VideoItem video = (VideoItem) getItem();
        showCard(view, R.id.ivCover, video.cover, R.id.tvTitle, video.title, R.id.tvDesc, video.desc, performance);
        openOnClick(view, recipeUrl(video.mid, video.subType));
    }
}
