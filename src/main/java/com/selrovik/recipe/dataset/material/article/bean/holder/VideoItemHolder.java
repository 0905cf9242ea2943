package com.selrovik.recipe.dataset.material.article.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;

/**
 * A video of a module (a VideoItem), or a video ad (CommonData): cover, title and text; a click opens the video's recipe, or the ad's link.
 */
public class VideoItemHolder extends ArticleItemHolder {

    @Override
    public void show(View view, boolean performance) {
        if (getItem() instanceof VideoItem) {
            VideoItem video = (VideoItem) getItem();
            showCard(view, R.id.ivCover, video.cover, R.id.tvTitle, video.title, R.id.tvDesc, video.desc, performance);
            openOnClick(view, recipeUrl(video.mid, 1));
        } else {
            super.show(view, performance);
        }
    }
}
