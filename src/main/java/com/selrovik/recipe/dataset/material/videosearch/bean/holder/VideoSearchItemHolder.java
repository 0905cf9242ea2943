/*
 * Fills the video search row with the VideoSearchItem's module name as its title. A click anywhere
 * on the row opens SearchActivity.
 */
package com.selrovik.recipe.dataset.material.videosearch.bean.holder;

import android.view.View;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.videosearch.bean.item.VideoSearchItem;

/**
 * The videos' search box, with the module's name as its hint; a click opens the search.
 */
public class VideoSearchItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        VideoSearchItem item = (VideoSearchItem) getItem();
        // With no module the text is null, and setText then hides the title view.
        setText(view, R.id.tvTitle, item.module == null ? null : item.module.name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect passes false and null for the remaining arguments, so no extras are
                // handed to the search.
                IntentUtil.redirect(v.getContext(), SearchActivity.class, false, null);
            }
        });
    }
}
