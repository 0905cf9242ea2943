/*
 * Shows a scrolling list of hot topics that the base list activity loads from the remote method
 * "Topic.getHotTopicList", with one row view per item. A list header holds an ad slot. It stays
 * hidden until an ad request, started after each results load, succeeds. Tapping a row opens the
 * item's URL. The edit menu action sends the user to login or to publishing, depending on login
 * state. onFindViews must assign adsLayout before any ad callback runs, because the callback
 * writes into it.
 */
package com.selrovik.recipe.topic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.AdsItemForAll;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.util.AdsUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.HttopicItemLayout;

/**
 * 热门话题列表界面
 */
public class HotTopicListActivity extends BaseListActivity<HttopicItemData> {

    /**
     * Ad container inside the list header, looked up in onFindViews and filled only by the ad
     * success callback.
     */
    private ViewGroup adsLayout;

    @Override
    protected void onFindViews() {
        super.onFindViews();

        ListView listView = (ListView) dataListLayout.getListView();
        View header = getLayoutInflater().inflate(R.layout.hot_topic_list_header, listView, false);
        // Added as a ListView header, so the ad slot scrolls away with the rows instead of staying
        // fixed.
        listView.addHeaderView(header);

        adsLayout = (ViewGroup) header.findViewById(R.id.ads_layout);
        // Starts hidden so an empty slot takes no space; a failed ad request leaves it that way.
        adsLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hot_topic_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the edit action reports the event as handled; every other id takes
        // the base class's answer.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Without a login the user goes to the login screen instead of the publish screen.
                if (!RecipeApplication.instance.isLoggedIn()) {
                    IntentUtil.redirect(this, LoginActivity.class, false, null);
                } else {
                    Bundle args = new Bundle();
                    IntentUtil.redirect(this, PublishTopicActivity.class, false, args);
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**************************************************************************************************
     *                   接口方法
     **************************************************************************************************/

    @NonNull
    @Override
    protected String getApiMethod() {
        // Remote method name the base list uses to fetch its items.
        return "Topic.getHotTopicList";
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater().inflate(R.layout.httopic_item_view, parent, false);
    }

    @Override
    protected void bindItemView(View view, HttopicItemData itemData, int position, boolean usingCache) {
        ((HttopicItemLayout)view).setData(itemData, usingCache, false);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, HttopicItemData item, int clickItemPosition, long clickItemID) {
        OpenUrlUtil.gotoOpenUrl(this, item.getUrl());
    }

    @Override
    protected void onResultsLoaded(DataListResults<HttopicItemData> results, boolean usingCache) {
        // The base handling runs first, and then an ad is requested. Each load, cached or not,
        // issues a fresh ad request.
        super.onResultsLoaded(results, usingCache);
        //广告
        AdsUtil.load(HotTopicListActivity.this, null, AdsUtil.AdsPos.REAL_HOT, new AdsUtil.RequestCallBack() {
            @Override
            public void onSuccess(AdsItemForAll adsItem) {
                // The ad is rendered into the slot before the slot is made visible, so it never
                // shows empty.
                AdsUtil.show(adsItem, adsLayout, null, true);
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(AdsItemForAll adsItem) {
            }
        });
    }
}
