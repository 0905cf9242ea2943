/*
 * Shows the home index feed in a DataListLayout under a floating search and category bar. The
 * bar's background fades in as the first recipe row scrolls beneath it. IndexListAdapter loads
 * IndexData pages with a uuid parameter, caching and auto load-more, then inserts two extra ad
 * rows into each loaded batch. It also stamps every row view with the latest request id. Loading
 * starts in onStart and is redone by refresh(). Scrolling drives changeBarAlpha, which also swaps
 * the category icon when the bar passes between fully clear and partly opaque.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.CategoryActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.IndexData;
import com.selrovik.recipe.data.IndexExtraAd;
import com.selrovik.recipe.data.IndexExtraAd2;
import com.selrovik.recipe.fragment.HomeChildHomeKeyFragment;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class IndexFragment extends HomeChildHomeKeyFragment {

    private DataListLayout mDataListLayout;
    private View mBar;
    private View mSearch;
    private View mCategory;
    private ImageView mCategoryImg;
    /**
     * The last id passed to onRequestIdReceived; it stays empty until one arrives.
     */
    private String mRequestId = "";
    /**
     * Null until the first changeBarAlpha call, so that first call always sets the category icon;
     * after that the icon changes only when the state flips.
     */
    private Boolean mLastCheckBar;
    private int mLastCategoryResId;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_index, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        mBar = mContentView.findViewById(R.id.bar);
        mSearch = mContentView.findViewById(R.id.bar_search);
        mCategory = mContentView.findViewById(R.id.bar_category);
        mCategoryImg = (ImageView) mContentView.findViewById(R.id.bar_category_img);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ((ViewGroup.MarginLayoutParams) mBar.getLayoutParams()).topMargin = RecipeApplication.getStatusBarHeight();

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
        IndexListAdapter adapter = new IndexListAdapter(params);
        adapter.setCacheEnabled(true);
        adapter.setAutoLoadMoreEnabled(true);
        mDataListLayout.setAdapter(adapter);
        mDataListLayout.setShowFloatView(false);
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.null_drawable);
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Posted so it runs after layout, when mSearch.getTop() is measured. The float view range
        // runs from the search top to 60dp below it. The getActivity check skips this if the
        // fragment is detached by then, since getResources would throw.
        mDataListLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    int top = mSearch.getTop();
                    int bottom = top + getResources().getDimensionPixelSize(R.dimen.dip_60);
                    mDataListLayout.setFloatViewOffsets(false, top, bottom);
                }
            }
        });
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirect(v.getContext(), SearchActivity.class, false, null);
            }
        });
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirect(v.getContext(), CategoryActivity.class, false, null);
            }
        });
        mDataListLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bar is fully opaque unless item 0 is visible and is a recipe row. For
                // example, with a bar bottom of 200 px and a first row bottom of 300 px, alpha is
                // 200 - 100 = 100, giving progress 0.5. A row bottom of 400 or more clamps to 0,
                // which is clear. A row bottom of 200 or less clamps to 200, which is opaque.
                if (visibleItemCount > 0) {
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        int barHeight = mBar.getBottom();
                        int alpha;
                        if (firstVisibleItem != 0 || view.getAdapter().getItemViewType(0) != IndexData.ViewType.recipe.ordinal()) {
                            alpha = barHeight;
                        } else {
                            alpha = barHeight - (firstView.getBottom() - barHeight);
                            if (alpha < 0) alpha = 0;
                            else if (alpha > barHeight) alpha = barHeight;
                        }
                        float progress = (float) alpha / barHeight;
                        changeBarAlpha(progress);
                    }
                }
            }
        });
    }

    private void changeBarAlpha(float progress) {
        // Background alpha scales from 0 to 255; for example, 0.5 rounds to 128. The search
        // foreground uses progress directly as its view alpha.
        mBar.getBackground().setAlpha(Math.round(0xFF * progress));
        ViewCompat.setAlpha(mBar.findViewById(R.id.bar_search_foreground), progress);
        // True for any progress above zero, so the icon switches to the head variant only when the
        // bar is fully clear.
        boolean result = progress > Float.MIN_VALUE;
        if (mLastCheckBar == null || result != mLastCheckBar) {
            mLastCheckBar = result;
            mCategoryImg.setImageResource(result ? R.drawable.bar_category_foreground : R.drawable.bar_category_foreground_head);
        }
    }

    @Override
    protected void refresh() {
        mDataListLayout.refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first.
        mDataListLayout.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataListLayout.setAdapter(null);
    }

    private class IndexListAdapter extends PagedListAdapter<IndexData> {

        public IndexListAdapter(HashMap<String, String> params) {
            super(getActivity(), AppConfig.getIndexUrl(), params, 10);
        }

        @Override
        public int getItemViewType(int position) {
            IndexData data = getItems().get(position);
            // Each item's runtime class must have an entry in VIEW_TYPE_MAP. The enum ordinal is
            // the view type, and createItemView maps it back with values()[viewType].
            IndexData.ViewType type = IndexData.VIEW_TYPE_MAP.get(data.getClass());
            return type.ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return IndexData.ViewType.values().length;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            IndexData.ViewType type = IndexData.ViewType.values()[viewType];
            return getLayoutInflater(null).inflate(type.layoutRes, parent, false);
        }

        @Override
        protected Collection<IndexData> parseData(@NonNull JSONObject data) {
            return IndexData.parseJson(data);
        }

        @Override
        public void onDataLoaded(DataListResults<IndexData> data, boolean hasValues) {
            // Adds two ads to each non-empty batch. For 10 values, the first ad goes in at index 7
            // and the second at index 9, giving d0 to d6, ad1, d7, ad2, d8, d9. For a single value
            // both indexes clamp to 0, giving ad2, ad1, d0. values must be a List, because the
            // cast is unchecked.
            if (hasValues && data != null && data.values != null && data.values.size() > 0) {
                List<IndexData> values = (List<IndexData>) data.values;
                int index = values.size() - 3;
                if (index < 0) index = 0;
                IndexExtraAd adItem = new IndexExtraAd();
                adItem.loadAdsContent();
                values.add(index, adItem);
                index = values.size() - 2;
                if (index < 0) index = 0;
                IndexExtraAd2 adItem2 = new IndexExtraAd2();
                adItem2.loadAdsContent();
                values.add(index, adItem2);
            }
        }

        @Override
        public void bindItemView(View convertView, IndexData item, int position, boolean isSelected) {
            // Each bound row view carries the request id current at bind time, under
            // R.id.request_id.
            convertView.setTag(R.id.request_id, mRequestId);
            item.show(convertView, isSelected);
        }

        @Override
        public void onLoadFinished(DataListResults<IndexData> data, boolean hasValues) {
            // After a load that returned values, the bar is forced fully opaque. The activity
            // check skips this once the fragment is detached.
            super.onLoadFinished(data, hasValues);
            if (getActivity() != null && hasValues) {
                changeBarAlpha(1f);
            }
        }

        @Override
        protected void onRequestIdReceived(String requestId) {
            // Overwritten by every request, so rows bound later get the newest id.
            mRequestId = requestId;
        }

    }
}
