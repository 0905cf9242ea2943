/*
 * Builds a channel screen for one fixed activity id: a data-driven header list on top and, below
 * it, a tab pager with one HeartBeatFragment page per tag. onInitViewData fetches the activity
 * page, extracts the page id from the returned value and loads that page into the recycled layout.
 * Only then does it request the tags. The header's height is set from the loaded items rather than
 * measured, and tab text grows and shrinks as tabs are selected.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.newactivity.HeartBeatFragment;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.widget.PureDataRecycledLayout;
import com.selrovik.recipe.page.widget.PureDataViewFactory;
import com.selrovik.recipe.page.widget.PureDataWidget;
import com.selrovik.recipe.util.ScreenUtil;
import com.selrovik.recipe.vms.PageDataRequest;
import com.selrovik.recipe.vms.VmsItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniProjectChannelListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.pure_data_recycled_layout)
    PureDataRecycledLayout mDataRecycledLayout;

    /**
     * Sent with both the page and tag requests and passed to every fragment through its arguments.
     */
    static String activityId = "12ced2cf00050000000028ec";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_project_channel);
        setImmersiveMode();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Binds the annotated fields, so none of them may be used before onFindViews runs.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= 21) {
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        mDataRecycledLayout.getRecycledView().setLayoutManager(new LinearLayoutManager(this));

        HashMap<String, String> params = new HashMap<>();
        params.put("id", activityId);
        HopRequestApi.getActivityPage(this, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                try {

                    String pageId = result.optString("pageId");
                    if (!TextUtils.isEmpty(pageId)) {
                        // The returned pageId is itself parsed as a URI and its own pageId query
                        // parameter is taken; for example, "page?pageId=7" yields "7". If either
                        // value is empty, nothing loads, the tags included.
                        Uri uri = Uri.parse(pageId);
                        String param = uri.getQueryParameter("pageId");
                        if (!TextUtils.isEmpty(param)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", param);
                            TagDataLoader tagDataLoader = new TagDataLoader(MiniProjectChannelListActivity.this, params);
                            mDataRecycledLayout.setAdapter(tagDataLoader);
                            mDataRecycledLayout.loadData();
                            // 加载下方标签列表
                            loadTags();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

    }

    private void loadTags() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", activityId);
        HopRequestApi.getActivityTags(this, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                JSONArray tagJsonArr = result.optJSONArray("tags");
                // The tags array is turned back into a JSON string so JsonUtil can map it onto Tag
                // objects; copying into an ArrayList matches the adapter's constructor type.
                List<Tag> tagList = JsonUtil.jsonArrayStringToList(tagJsonArr.toString(), Tag.class);
                setupTabs(new ArrayList<Tag>(tagList));
            }
        });
    }

    /**
     * 设置标签
     */
    private void setupTabs(ArrayList<Tag> tags) {
        TabPagerAdapter adapter = new TabPagerAdapter(this, tags, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager has created one tab per page, so getTabAt(i) lines up with
        // tags.get(i).
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_item_activity_heartbeat);
            if (i == 0) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setSelected(true);
                textView.setTextSize(18);
                textView.getPaint().setFakeBoldText(true);
            }
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(tags.get(i).name);
        }

        // Selection toggles the text between 18 and 14; the fake bold set on the first tab is not
        // changed here.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setSelected(true);
                textView.setTextSize(18);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setSelected(false);
                textView.setTextSize(14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Supplies one HeartBeatFragment per tag; FragmentPagerAdapter calls getItem only when the
     * fragment for a position is not already in the manager.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private ArrayList<Tag> tags;

        public TabPagerAdapter(Context context, ArrayList<Tag> tags, FragmentManager fm) {
            super(fm);
            this.context = context;
            this.tags = tags;
        }

        @Override
        public Fragment getItem(int pos) {
            Bundle bundle = new Bundle();
            // Passes the tag's hasGetWealth flag, its name as the title and the shared activity id
            // as the fragment's arguments.
            bundle.putInt("hasGetWealth", tags.get(pos).hasGetWealth);
            bundle.putString("title", tags.get(pos).name);
            bundle.putString("activityId", activityId);
            return Fragment.instantiate(context, HeartBeatFragment.class.getName(), bundle);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).name;
        }
    }

    /**
     * Plain holder filled from the tags JSON; isView is not read on this screen.
     */
    public static class Tag implements JsonInterface {
        int isView;
        int hasGetWealth;
        String name;
    }

    /**
     * Loads the header page from the front-page action using the id query parameter and sizes the
     * list to fit its items.
     */
    private class TagDataLoader extends PageDataRequest {

        public TagDataLoader(Context context, Map<String, String> params) {
            super(context, params);
            setUrl(HopRequest.HopRequestConfig.FRONT_PAGE_GET.getAction());
        }

        @Override
        public PureDataWidget.ViewFactory createViewFactory() {
            return new PureDataViewFactory();
        }

        @Nullable
        @Override
        protected Collection<VmsItem> parseItems(@NonNull final JSONObject result) {
            final Collection<VmsItem> mItems = super.parseItems(result);
            // The height change is posted through runOnUiThread because it touches a view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    float total = 0;
                    for (VmsItem vmsItem : mItems) {
                        float item = (float) vmsItem.getConfig().outExtra; // 扩展值是item/width
                        total += item;
                    }
                    // The sum of the ratios times the screen width gives the height in pixels; for
                    // example, items of 0.5 and 0.25 on a 1080-pixel-wide screen give 810.
                    int height = (int) (total * ScreenUtil.getScreenWidth(getContext()));

                    // Overwrites the recycled view's layout height directly with the computed
                    // value.
                    mDataRecycledLayout.getRecycledView().getLayoutParams().height = height;
                }
            });

            return mItems;
        }
    }

}
