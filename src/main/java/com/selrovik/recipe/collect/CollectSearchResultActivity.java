/*
 * Shows album search results through BaseListActivity, which is given the "Search.getAlbumList"
 * method, searchParams as the request map and the album row layout. The intent's keyword, scene
 * and tag fill searchParams and set the action bar title; a new intent reapplies them and reloads
 * the list. Tapping a row opens the album's url.
 */
package com.selrovik.recipe.collect;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.data.AlbumData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.QueryCollectListItemLayout;

import java.util.HashMap;
import java.util.Map;

public class CollectSearchResultActivity extends BaseListActivity<AlbumData> {
    /**
     * The same map is returned by every getRequestParams call, so applyIntent's updates apply to
     * the next load.
     */
    private HashMap<String, String> searchParams = new HashMap<>();

    @Override
    protected void onInit() {
        super.onInit();
        applyIntent(getIntent());
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout.setEmptyImage(R.drawable.no_data_search, 0);
        ListView listView = (ListView)dataListLayout.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.left_122_padding_divider));
        listView.setDividerHeight(1);
    }

    private void applyIntent(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        // scene defaults to 0, the first Scene value, and is translated to that value's string
        // here; a missing keyword or tag is put into the map as null.
        int scene = intent.getIntExtra("scene", 0);
        String tag = intent.getStringExtra("tag");

        searchParams.put("keyword", keyword);
        searchParams.put("scene", SearchResultActivity.Scene.values()[scene].value);
        searchParams.put("tagid", tag);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Without a keyword the title is the plain search label; otherwise the keyword goes
            // into the title, for example a search for soup shows it inside the
            // search_collect_with string.
            if (TextUtils.isEmpty(keyword)) {
                actionBar.setTitle(getString(R.string.search_collect));
            } else {
                actionBar.setTitle(getString(R.string.search_collect_with, keyword));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new search, and applyIntent rewrites
        // searchParams before the reload fetches with it.
        setIntent(intent);
        applyIntent(intent);
        dataListLayout.reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Returns to the search screen to edit the query.
            IntentUtil.redirect(this, CollectSearchActivity.class, false, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Search.getAlbumList";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        return searchParams;
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater().inflate(R.layout.adapter_collect_item, parent, false);
    }

    @Override
    protected void bindItemView(View view, AlbumData item, int position, boolean isRecycled) {
        ((QueryCollectListItemLayout)view).bindAlbumData(item, isRecycled);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, AlbumData item, int position, long id) {
        if (null != item) {
            OpenUrlUtil.gotoOpenUrl(this, item.getUrl());
        }
    }
}
