package com.selrovik.recipe.detail;

import android.view.ViewGroup;

import com.selrovik.recipe.detail.video.widget.FullVideoView;
import com.selrovik.recipe.detail.video.widget.HDPagerView;

/**
 * Told by a detail row when its pager wants the whole screen or its picture is tapped; parent is
 * where the pager sits.
 */
public interface UiChangeListener {
    void onFullScreenChanged(ViewGroup parent, HDPagerView pagerView, FullVideoView.FullScreenState state);

    void onClick(ViewGroup parent, HDPagerView pagerView, boolean isVideo);
}
