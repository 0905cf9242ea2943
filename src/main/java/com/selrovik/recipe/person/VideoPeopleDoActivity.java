/*
 * Shows a list of videos for ids passed through launch as the "ids" extra. onInit reads the ids
 * and sets the title. onFindViews builds a PagedListAdapter that requests
 * ApiUrls.getVideoListUrl() with those ids, attaches it to the DataListLayout and starts the first
 * load. Each row binds an array of VideoInfoV5 into a VideoTwoItemLayout.
 */
package com.selrovik.recipe.person;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.video.VideoInfoV5;
import com.selrovik.recipe.video.VideoTwoItemLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.PagedListAdapter;

import java.util.HashMap;

public class VideoPeopleDoActivity extends BaseActivity {

    private DataListLayout dataListLayout;
    /**
     * This is filled in onInit and read in onFindViews. If onFindViews ran first, the request
     * would carry null for "ids".
     */
    private String videoIds;

    /**
     * Opens the video list for the given ids.
     */
    public static void launch(Context activity,String videoIds) {
        Bundle arg = new Bundle();
        arg.putString("ids",videoIds);
        IntentUtil.redirect(activity, VideoPeopleDoActivity.class, false, arg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // With no extras at all, videoIds stays null and the activity does not finish. Only a
        // bundle that lacks "ids" triggers finish.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            videoIds = bundle.getString("ids");
            if(videoIds==null){
                // finish does not return from this method, so the action bar title below is still
                // set.
                finish();
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            String str = getString(R.string.video_list);
            actionBar.setTitle(str);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);

        // The adapter's parameters hold only the ids. They are fixed when the adapter is built, so
        // later changes to videoIds are not seen.
        HashMap<String, String> p = new HashMap<>();
        p.put("ids", videoIds);
        VideoListAdapter videoListAdapter = new VideoListAdapter(p);
        ListView listView = (ListView) dataListLayout.getListView();
        listView.setDividerHeight(0);
        listView.setDivider(null);
        dataListLayout.setAdapter(videoListAdapter);
        // The first page is requested before pull-to-refresh is disabled and the empty view is
        // set.
        dataListLayout.loadData();
        dataListLayout.setRefreshEnabled(false);
        dataListLayout.setNoDataView(R.drawable.nodata_video, 0);
    }

    private class VideoListAdapter extends PagedListAdapter<VideoInfoV5> {

        public VideoListAdapter(HashMap<String, String> params) {
            super(ApiUrls.getVideoListUrl(), params,  20,2);
        }

        @Override
        public View createItemView(ViewGroup parent, int itemType) {
            return VideoPeopleDoActivity.this.getLayoutInflater().inflate(R.layout.video_no_comment_item, parent, false);
        }

        /**
         * Each row receives an array of videos rather than one item, and the whole array goes to
         * the two-item layout. showLabel is called with empty text and false.
         */
        @Override
        public void bindItemView(View convertView, VideoInfoV5[] data, int index, boolean changeData) {
            VideoTwoItemLayout mLayout = (VideoTwoItemLayout) convertView;
            mLayout.setData(data);
            mLayout.showLabel("", false);
        }
    }
}
