/*
 * Lists the zone user's videos from the video-list URL. PagedListAdapter gets 2 as its last
 * argument, and each row binds an array of VideoInfoV5 into a VideoTwoItemLayout.
 */
package com.selrovik.recipe.zone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.video.VideoInfoV5;
import com.selrovik.recipe.video.VideoTwoItemLayout;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.PagedListAdapter;

import java.util.HashMap;

/**
 * The videos a user posted, two a row; a tap on a video opens it.
 */
public class VideoListFragment extends ZoneListFragment {

    /**
     * Runs from the base class's onInitViewData after mListLayout is set, so the list's dividers
     * can be removed here before the adapter is attached.
     */
    @Override
    protected DataAdapter<?> createAdapter(HashMap<String, String> params) {
        ((ListView) mListLayout.getListView()).setDividerHeight(0);
        return new PagedListAdapter<VideoInfoV5>(ApiUrls.getVideoListUrl(), params, 20, 2) {
            @Override
            public View createItemView(ViewGroup parent, int viewType) {
                // Inflated against the list but not attached. The layout's root must be a
                // VideoTwoItemLayout, since bindItemView casts to it.
                return getLayoutInflater().inflate(R.layout.video_no_comment_item, parent, false);
            }

            @Override
            public void bindItemView(View view, VideoInfoV5[] data, int position, boolean scrolling) {
                VideoTwoItemLayout layout = (VideoTwoItemLayout) view;
                layout.setData(data);
                layout.showLabel("", false);
            }
        };
    }
}
