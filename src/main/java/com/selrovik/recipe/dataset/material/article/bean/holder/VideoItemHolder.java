package com.selrovik.recipe.dataset.material.article.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;

/**
 * A video of a module (a VideoItem), or a video ad (CommonData): cover, title and text; a click opens the video's recipe, or the ad's link.
 */
public class VideoItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        if (getItem() instanceof VideoItem) {
            VideoItem video = (VideoItem) getItem();
            setImage(view, R.id.ivCover, video.cover, performance);
            setText(view, R.id.tvTitle, video.title);
            setText(view, R.id.tvDesc, video.desc);
            openOnClick(view, recipeUrl(video.mid, 1));
        } else {
            CommonData data = (CommonData) getItem();
            setImage(view, R.id.ivCover, data.cover, performance);
            setText(view, R.id.tvTitle, data.title);
            setText(view, R.id.tvDesc, data.desc);
            openOnClick(view, data.url);
        }
    }
}
