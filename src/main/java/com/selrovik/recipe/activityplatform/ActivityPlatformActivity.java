/*
 * Fills the tabbed pager with two fragments, joined campaigns and finished campaigns, each given
 * the "StoreId" passed in the starting intent.
 */
package com.selrovik.recipe.activityplatform;

import android.os.Bundle;

import com.selrovik.recipe.R;

/**
 * The user's campaigns: those joined and those finished, a tab each.
 */
public class ActivityPlatformActivity extends CommonViewPagerActivity {

    @Override
    protected void onSetupTabAdapter(ActivityTabAdapter adapter) {
        Bundle args = new Bundle();
        args.putString("StoreId", getIntent().getStringExtra("StoreId"));
        adapter.addTab(getString(R.string.activity_tab_joined), new ActivityCollectFragment(), args);
        // The second tab gets its own copy of the Bundle, so the two fragments never share one
        // arguments object.
        adapter.addTab(getString(R.string.activity_tab_finished), new ActivityFinishedFragment(), new Bundle(args));
    }
}
