/*
 * Shows one topic category: a scrolling header with category details above a paged list of its
 * topics, filtered by a radio group. The adapter is built with parameters taken from the checked
 * filter; changing the filter swaps the parameters and reloads. While parsing each response the
 * adapter also reads the header data, fills the header view and action bar on the UI thread, and
 * stores the category title for the publish action. The category id comes from the "id" extra and
 * is sent with every request.
 */
package com.selrovik.recipe.topic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.HeaderScrollView;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.HttopicHeadData;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.HttopicHeadLayout;
import com.selrovik.recipe.widget.HttopicItemLayout;
import com.selrovik.recipe.widget.StateViewAdapter;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicGroupActivity extends BaseActivity {

    private HeaderScrollView headerScrollView;
    private HttopicHeadLayout headView;

    private DataListLayout listLayout;
    private TopicItemAdapter adapter;
    private RadioGroup filterGroup;

    private String cateId;
    private String typeName;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_httopic_activity);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // cateId stays null when the intent has no extras, and is then put into the request map as
        // null.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            cateId = bundle.getString("id");
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
        }
    }

    /**
     * Maps the checked filter to the digest parameter: all gives 0, best gives 1, latest or no
     * match gives 2; it reads filterGroup, so it can only run once that view is found.
     */
    private HashMap<String, String> buildRequestParams() {
        int type;
        switch (filterGroup.getCheckedRadioButtonId()) {
            case R.id.all:
                type = 0;
                break;
            case R.id.best:
                type = 1;
                break;
            case R.id.latest:
            default:
                type = 2;
                break;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("cateid", cateId);
        map.put("digest", String.valueOf(type));
        return map;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_httopic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search and edit items report handled; any other item goes to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                IntentUtil.redirect(this, TopicSearchActivity.class, false, null);
                break;
            case R.id.action_edit:
                // Logged-out users are sent to login; logged-in users open the publish screen with
                // this category's id and the title taken from the last parsed response, which is
                // null before any response arrives.
                if (!RecipeApplication.instance.isLoggedIn()) {
                    IntentUtil.redirect(this, LoginActivity.class, false, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type_id", cateId);
                    bundle.putString("type_name", typeName);
                    IntentUtil.redirect(this, PublishTopicActivity.class, false, bundle);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        headerScrollView = (HeaderScrollView) findViewById(R.id.header_scroll_view);
        headerScrollView.setFactory(new HeaderScrollView.Factory() {
            @Override
            public View createScrollableView(LayoutInflater inflater, ViewGroup container) {
                return inflater.inflate(R.layout.httopic_scrollable_view, container, false);
            }

            @Override
            public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
                return inflater.inflate(R.layout.httopic_head_view, container, false);
            }
        });

        // filterGroup must be assigned before buildRequestParams is called for the adapter below.
        filterGroup = (RadioGroup) findViewById(R.id.group);
        listLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        // Pull-to-refresh is off; reloads come from filter changes.
        listLayout.setRefreshEnabled(false);
        listLayout.getListView().setVerticalScrollBarEnabled(false);
        headView = (HttopicHeadLayout) findViewById(R.id.head_view);

        adapter = new TopicItemAdapter(buildRequestParams());
        adapter.setStateViews(true, new StateViewAdapter.StateViewFactory() {
            @NonNull
            @Override
            public View createEmptyView(ViewGroup parent) {
                return getLayoutInflater().inflate(R.layout.httopic_empty_layout, parent, false);
            }

            @NonNull
            @Override
            public View createLoadingView(ViewGroup parent) {
                return getLayoutInflater().inflate(R.layout.httopic_loading_layout, parent, false);
            }
        });
        listLayout.setAdapter(adapter);
        // Starts the first request as soon as the adapter is attached.
        listLayout.loadData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts list header views, so they are subtracted before
                // indexing the adapter's data; with one header, a click at 3 reads item 2.
                position -= ((ListView) parent).getHeaderViewsCount();
                HttopicItemData data = adapter.getDataList().get(position);
                OpenUrlUtil.gotoOpenUrl(TopicGroupActivity.this, data.getUrl());
            }
        });

        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The new parameters must be set before reloading, or the reload would repeat the
                // old filter.
                adapter.setParams(buildRequestParams());
                listLayout.reloadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter as the screen is destroyed.
        listLayout.setAdapter(null);
    }

    private class TopicItemAdapter extends DataListAdapter<HttopicItemData> {

        public TopicItemAdapter(HashMap<String, String> params) {
            super(TopicGroupActivity.this, ApiUrls.getTopicListUrl(), params, 20);
        }

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            return TopicGroupActivity.this.getLayoutInflater().inflate(R.layout.httopic_item_view, parent, false);
        }

        @Override
        public void onBindItemView(View convertView, HttopicItemData data, int position, boolean isLast) {
            HttopicItemLayout itemLayout = (HttopicItemLayout) convertView;
            // The last argument tells the item whether the latest filter is active.
            itemLayout.setData(data, isLast, filterGroup.getCheckedRadioButtonId() == R.id.latest);
        }

        @Override
        protected Collection<HttopicItemData> parseItems(JSONObject response) {
            try {
                // The response's "info" object holds the category header; failing to read it is
                // logged, and the topic items are still parsed by the superclass.
                final HttopicHeadData data = JsonUtil.jsonStringToObject(
                        response.getString("info"),
                        HttopicHeadData.class);
                if (null != data) {
                    // typeName is written here and read later by the publish menu action.
                    typeName = data.getTitle();
                    // UI updates are posted to the main thread since parsing may run elsewhere.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headView.bindHeadData(data, false);
                            ActionBar actionBar = getSupportActionBar();
                            if (null != actionBar) {
                                actionBar.setTitle(data.getTitle());
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.parseItems(response);
        }
    }
}
