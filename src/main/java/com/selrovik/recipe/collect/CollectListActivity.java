/*
 * Shows a paged list of albums with a row of category tabs whose tag filter is sent as the "tag"
 * request parameter. Each parsed response refills categories from its "category" field, and
 * onResult rebuilds the tab adapter from it. Tapping a tab with tags opens a popup of those tags;
 * tapping a tab without tags, or a tag in the popup, writes "tag" into requestParams and reloads
 * the list. CategoryState is shared by the activity, the tab adapter and CategoryTagAdapter, and
 * holds the applied category and tag, the popup's category and the highlighted tab.
 */
package com.selrovik.recipe.collect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.AdapterLinearLayout;
import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.category.CollectCategoryItem;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.AlbumData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.QueryCollectListItemLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.PagedListAdapter2;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CollectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DataListLayout listLayout;
    private AlbumListAdapter adapter;
    /**
     * Request map for the album list; applyTagFilter and onRequestId write into this same map
     * before later loads.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private AdapterLinearLayout categoryList;
    /**
     * Replaced on every parsed response; stays null until the first response is parsed, and
     * applyTagFilter returns early while it is null.
     */
    private List<CollectCategoryItem> categories;
    private CategoryTabAdapter categoryAdapter;
    private View divider;
    private PopupWindow tagPopup;
    private CategoryState categoryState = new CategoryState();
    /**
     * Last request id reported by the adapter; cleared on each refresh so a pull-to-refresh starts
     * without it.
     */
    private String requestId;
    private String returnRequestId;
    /**
     * Delays the popup's dismiss until its exit animations have played; see dismissTagPopup.
     */
    private final Handler dismissHandler = new Handler();
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            tagPopup.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collect_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_search:
                IntentUtil.redirect(this, CollectSearchActivity.class, false, null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onInit() {
        super.onInit();

        try {
            // Read here so that buildRequestParams, called from onFindViews, can add it; onInit
            // therefore has to run before onFindViews.
            returnRequestId = getIntent().getStringExtra("return_request_id");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        categoryList = (AdapterLinearLayout)findViewById(R.id.category_list);
        divider = findViewById(R.id.divider);
        
        listLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        ListView listView = (ListView)listLayout.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.left_122_padding_divider));
        listView.setDividerHeight(1);
        listLayout.setOnItemClickListener(this);
        listLayout.inflateEmptyView(R.layout.common_empty_layout);

        requestParams = buildRequestParams();
        adapter = new AlbumListAdapter(requestParams);
        adapter.setCacheEnabled(true);
        adapter.setPreloadEnabled(true);
        listLayout.setAdapter(adapter);
        listLayout.setRefreshEnabled(true);
    }

    /**
     * Only non-empty ids are sent, and "tag" starts at "-1" until a category or tag is chosen.
     */
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        if (!TextUtils.isEmpty(requestId))
            params.put("request_id", requestId);

        if (!TextUtils.isEmpty(returnRequestId))
            params.put("return_request_id", returnRequestId);

        params.put("tag", "-1");
        return params;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        listLayout.startLoad();
    }

    private void applyTagFilter() {
        // categoryIndex starts at 0, so the first category applies until another one is picked.
        if (categories == null || categories.get(categoryState.categoryIndex) == null) return;
        List<TagItem> tagList = categories.get(categoryState.categoryIndex).TagList;
        // A category with tags uses the id of the tag at tagIndex; one without tags uses its own
        // TagId, for example TagId 5 gives "tag" = "5".
        String tag = tagList!=null && tagList.size() > 0 ?
                categories.get(categoryState.categoryIndex).TagList.get(categoryState.tagIndex).getId() :
                categories.get(categoryState.categoryIndex).TagId + "";
        requestParams.put("tag", tag);
        listLayout.reload();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        categoryList.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View parent, View view, final int position, long id) {
                // selectedCategory toggles: the first tap highlights the tab, a second tap on the
                // same tab clears it, a tap on another tab moves the highlight.
                if (categoryState.selectedCategory == -1) {
                    categoryState.selectedCategory = position;
                } else {
                    if (categoryState.selectedCategory == position) {
                        categoryState.selectedCategory = -1;
                    } else {
                        categoryState.selectedCategory = position;
                    }
                }

                List<TagItem> list = categories.get(position).TagList;
                if (list != null && list.size() > 0) {
                    // A second tap on the tab whose popup is open closes it; otherwise this tab
                    // becomes the popup's category and its tags are shown, possibly in the already
                    // open popup.
                    if (categoryState.pendingCategory == position) {
                        categoryState.clearPendingCategory();

                        if (tagPopup != null && tagPopup.isShowing()) {
                            dismissTagPopup();
                        }
                    } else {
                        categoryState.pendingCategory = position;
                        categoryAdapter.notifyDataSetChanged();
                        showTagPopup(categories.get(position).TagList);
                    }
                } else {
                    // A category without tags applies at once: the popup is closed, pending and
                    // highlight are reset, tagIndex goes back to -1 and the list reloads with the
                    // category's TagId.
                    if (tagPopup != null) {
                        dismissTagPopup();
                    }
                    categoryState.selectedCategory = -1;
                    categoryState.clearPendingCategory();
                    categoryState.tagIndex = -1;
                    categoryState.categoryIndex = position;
                    categoryList.setSelection(position);
                    applyTagFilter();
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a queued dismiss so it cannot run after the activity is gone, then closes a
        // still showing popup directly.
        dismissHandler.removeCallbacks(dismissRunnable);
        if (tagPopup != null && tagPopup.isShowing()) {
            tagPopup.dismiss();
        }
        listLayout.setAdapter(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions with a non-negative view type are read as AlbumData rows; the rest are
        // ignored.
        if (parent.getAdapter().getItemViewType(position) >= 0) {
            AlbumData item = (AlbumData) parent.getAdapter().getItem(position);
            if (item != null) {
                OpenUrlUtil.gotoOpenUrl(this, item.getUrl());
            }
        }
    }

    /**
     * Pages through the album list url, 20 being the third constructor argument, and feeds the
     * category data back to the activity.
     */
    private class AlbumListAdapter extends PagedListAdapter2<AlbumData> {
        public AlbumListAdapter(HashMap<String, String> requestParams) {
            super(ApiUrls.getAlbumListUrl(), requestParams, 20);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return getLayoutInflater().inflate(R.layout.adapter_collect_item, parent, false);
        }

        @Override
        public void bindView(View view, AlbumData item, int position, boolean isRecycled) {
            ((QueryCollectListItemLayout)view).bindAlbumData(item, isRecycled);
        }

        @Nullable
        @Override
        protected Collection<AlbumData> parseData(JSONObject jo) {
            // Every parsed page replaces categories, including pages loaded later while scrolling.
            String jsonCategories = jo.optString("category");
            categories = JsonUtil.jsonArrayStringToList(jsonCategories, CollectCategoryItem.class);
            return super.parseData(jo);
        }

        @Override
        public void onResult(DataListResults<AlbumData> dataListResults, boolean hasMore) {
            // A fresh tab adapter is built on each result, sharing categoryState so the current
            // selection survives the rebuild.
            categoryAdapter = new CategoryTabAdapter(categories, CollectListActivity.this, categoryState);
            categoryList.setAdapter(categoryAdapter);
            super.onResult(dataListResults, hasMore);
        }

        @Override
        public boolean isEmpty() {
            // Emptiness is judged on the loaded data list alone.
            return getDataList().isEmpty();
        }
        
        @Override
        protected void onRequestId(String requestId) {
            CollectListActivity.this.requestId = requestId;
            // Stores the id for buildRequestParams and also puts it into the live request map when
            // it is non-empty.
            if (!TextUtils.isEmpty(requestId))
                requestParams.put("request_id", requestId);
        }

        @Override
        public DataListResults<AlbumData> loadData(boolean isRefresh, boolean forceRequest) {
            // A refresh drops the request id so the first page is fetched without it; later pages
            // can carry the id set by onRequestId.
            if (isRefresh) {
                CollectListActivity.this.requestId = null;
                requestParams.remove("request_id");
            }
            return super.loadData(isRefresh, forceRequest);
        }
    }

    private void showTagPopup(List<TagItem> tags) {
        // Cancels a dismiss still queued from dismissTagPopup, so a popup reopened within 400 ms
        // is not closed by the older runnable.
        dismissHandler.removeCallbacks(dismissRunnable);
        // A popup is only created when none is showing; an open one is reused and just gets the
        // new tag adapter below.
        if (tagPopup == null || !tagPopup.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.collect_cate_tags_layout, null);
            // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the
            // area below divider.
            tagPopup = new PopupWindow(contentView, -1, -1);

            // click on popup background
            contentView.findViewById(R.id.pop_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTagPopup();
                    categoryState.selectedCategory = -1;
                    categoryAdapter.notifyDataSetChanged();
                }
            });
            tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismiss, whatever started it, clears the pending category and the tab
                    // highlight and redraws the tabs.
                    categoryState.clearPendingCategory();
                    categoryState.selectedCategory = -1;
                    ((BaseAdapter)categoryList.getAdapter()).notifyDataSetChanged();
                }
            });
            tagPopup.showAsDropDown(divider);
        }
        FlowLayout flowLayout = (FlowLayout) tagPopup.getContentView().findViewById(R.id.flow_layout);
        flowLayout.setAdapter(new CategoryTagAdapter(this, tags, categoryState));
        animateTagPopupIn();
    }

    /**
     * Starts the exit animations and dismisses 400 ms later; the OnDismissListener then resets the
     * popup state.
     */
    private void dismissTagPopup() {
        if (tagPopup != null) {
            tagPopup.getContentView().findViewById(R.id.flow_layout).startAnimation(AnimationUtils.loadAnimation(this, R.anim.lv_push));
            tagPopup.getContentView().findViewById(R.id.pop_bg).startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out));

            dismissHandler.postDelayed(dismissRunnable, 400);
        }
    }

    private void animateTagPopupIn() {
        if (tagPopup != null) {
            tagPopup.getContentView().findViewById(R.id.flow_layout).startAnimation(AnimationUtils.loadAnimation(this, R.anim.lv_pull_collect));
            tagPopup.getContentView().findViewById(R.id.pop_bg).startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
        }
    }

    /**
     * Shared selection state: categoryIndex and tagIndex are the applied filter, pendingCategory
     * is the popup's category and selectedCategory the highlighted tab, with -1 meaning none.
     */
    public static class CategoryState {
        public int categoryIndex;
        public int tagIndex = -1;
        public int pendingCategory = -1;
        public int selectedCategory = -1;

        public boolean isSameCategory() {
            return categoryIndex == pendingCategory;
        }

        /**
         * A tag is highlighted only when the popup shows the applied category; with categoryIndex
         * 2 and tagIndex 1, tag 1 is highlighted while pendingCategory is 2, and no tag is while
         * it is 3.
         */
        public boolean isTagSelected(int index) {
            return isSameCategory() && tagIndex == index;
        }

        /**
         * Commits the popup's category together with the tapped tag as the applied filter.
         */
        public void selectTag(int index) {
            tagIndex = index;
            categoryIndex = pendingCategory;
        }

        public void clearPendingCategory() {
            pendingCategory = -1;
        }
    }

    /**
     * Fills the popup's FlowLayout with one text view per tag; context has to be a
     * CollectListActivity because the click handler casts it to reach the tab adapter and the
     * filter methods.
     */
    public static class CategoryTagAdapter extends BaseAdapter {
        private Context context;
        private List<TagItem> tags;
        private CategoryState state;

        public CategoryTagAdapter(Context context, List<TagItem> tags, CategoryState state) {
            super();
            this.context = context;
            this.tags = tags;
            this.state = state;
        }

        @Override
        public int getCount() {
            // A null tag list gives no items.
            return tags != null ? tags.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView)LayoutInflater.from(context).inflate(R.layout.collect_tag_textview, parent, false);
            textView.setText(tags.get(position).getName());
            // The view is inflated anew on each call, and its selected state comes from
            // CategoryState.
            textView.setSelected(state.isTagSelected(position));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state.selectedCategory = -1;
                    ((CollectListActivity)context).categoryAdapter.notifyDataSetChanged();

                    // A tag that is already applied only closes the popup; any other tag in an
                    // open category is committed and the list reloads with it.
                    if (state.pendingCategory != -1 && !state.isTagSelected(position)) {
                        state.selectTag(position);
                        ((CollectListActivity)context).applyTagFilter();
                    }

                    ((CollectListActivity)context).dismissTagPopup();
                    notifyDataSetChanged();
                }
            });
            return textView;
        }
    }
}
