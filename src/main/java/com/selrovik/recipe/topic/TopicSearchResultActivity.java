/*
 * Lists topics found for a keyword, using the Search.getTopicList method with keyword and scene
 * parameters taken from the intent. A new intent replaces both parameters and the title and
 * refreshes the list in place. Rows reuse the topic item layout with the avatar and vip views
 * hidden, and a tap opens the topic's url.
 */
package com.selrovik.recipe.topic;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.HttopicItemLayout;

import java.util.HashMap;
import java.util.Map;

public class TopicSearchResultActivity extends BaseListActivity<HttopicItemData> {
    /**
     * One map shared across requests; applyIntent overwrites its two entries rather than building
     * a new map.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected void onInit() {
        super.onInit();
        applyIntent(getIntent());
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout.setEmptyImage(R.drawable.no_data_search, 0);
    }

    private void applyIntent(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        // Without a scene extra, index 0 selects the first Scene value.
        int scene = intent.getIntExtra("scene", 0);
        requestParams.put("keyword", keyword);
        requestParams.put("scene", SearchResultActivity.Scene.values()[scene].value);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(getString(R.string.search_topic_with, keyword));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntent(intent);
        // Parameters change before the refresh so the new keyword is requested.
        dataListLayout.refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Opens the search screen again from the results.
                IntentUtil.redirect(this, TopicSearchActivity.class, false, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Search.getTopicList";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        return requestParams;
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater().inflate(R.layout.httopic_item_view, parent, false);
    }

    @Override
    protected void bindItemView(View view, HttopicItemData item, int position, boolean isLast) {
        HttopicItemLayout layout = (HttopicItemLayout) view;
        // Passes false for the latest-filter flag, then hides the avatar and vip views after
        // binding.
        layout.setData(item, isLast, false);
        layout.findViewById(R.id.avatar).setVisibility(View.GONE);
        layout.findViewById(R.id.vip).setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, HttopicItemData item, int position, long id) {
        OpenUrlUtil.gotoOpenUrl(view.getContext(), item.getUrl());
    }
}
