/*
 * Shows a two-column staggered feed whose request parameters come from the "uri" extra of the
 * launching intent. onInitViewData checks that extra, sets up the RecyclerView, and starts loading
 * through a PageDataAdapter that requests the front-page action. A scroll listener refreshes span
 * assignment and moves views in the sticky layout as the list scrolls. Each response passes
 * through the overridable onHeaderDataResponse hook before items are built. Ad items start loading
 * their content after non-refresh results arrive. Loading stops in onStop, and the adapter is
 * detached in onDestroyView.
 */
package com.selrovik.recipe.page.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.data.AdsUiItem;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.StickViewScrollHelper;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.ListItemConverter;
import com.selrovik.recipe.widget.DataListResults;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public class CommonPageFragment extends RootFragment implements View.OnClickListener {

    protected DataRecycledLayout mDataRecycledLayout;
    private ViewGroup mStickViewLayout;
    private DataAdapter<UiItem> mAdapter;
    protected Uri mQueryUri;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_page, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataRecycledLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
        mStickViewLayout = (ViewGroup) mContentView.findViewById(R.id.stick_view_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mQueryUri = intent.getParcelableExtra("uri");
            // Without a uri there are no request parameters, so the activity is closed and the
            // rest of the setup is skipped.
            if (mQueryUri == null) {
                getActivity().finish();
                return;
            }
            // getRecycledAdapter reads mQueryUri, so it has to run after the assignment above.
            CommonPopupWidget<UiItem> adapter = getRecycledAdapter();
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With gap handling off, items keep their assigned columns. The scroll listener below
            // asks the layout manager to reassign them.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            RecyclerView recyclerView = mDataRecycledLayout.getRecycledView();
            recyclerView.setLayoutManager(layoutManager);
            // Fixed size means content changes do not resize the RecyclerView itself. A cache size
            // of 0 sends off-screen views straight to the shared pool instead of keeping them for
            // a quick rebind.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(0);
            mDataRecycledLayout.setAdapter(adapter);
            mDataRecycledLayout.getRecycledView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // Loading starts only after the adapter is attached, so results have somewhere to go.
            mDataRecycledLayout.startLoad();

        } else {
            getActivity().finish();
        }
    }

    @NonNull
    protected CommonPopupWidget<UiItem> getRecycledAdapter() {
        PageDataAdapter adapter = new PageDataAdapter(Utility.parseQueryParam(mQueryUri));
        adapter.setLoadMoreEnabled(true);
        adapter.setCacheEnabled(true);
        return adapter;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataRecycledLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mDataRecycledLayout.getRecycledView().getLayoutManager();
                // Every change of scroll state asks the staggered manager to recompute which
                // column each item sits in.
                layoutManager.invalidateSpanAssignments();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The helper receives the adapter, the sticky container and the scroll deltas, so
                // it can update the sticky views as the list moves.
                StickViewScrollHelper.onScrolled(recyclerView, mDataRecycledLayout.getAdapter(), mStickViewLayout, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null checks cover a stop that happens before the views were found or after
        // onDestroyView cleared the adapter.
        if (mDataRecycledLayout != null && mDataRecycledLayout.getAdapter() != null) {
            mDataRecycledLayout.getAdapter().stopLoading();
        }
    }

    /**
     * An empty hook that subclasses override to read each raw response, such as header data,
     * before list items are built.
     */
    protected void onHeaderDataResponse(JSONObject jsonObject, boolean refreshShow) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter releases it together with the destroyed view.
        mDataRecycledLayout.setAdapter(null);
    }

    private class PageDataAdapter extends DataListAdapter<UiItem> {

        public PageDataAdapter(HashMap<String, String> params) {
            super(CommonPageFragment.this.getActivity(), HopRequest.HopRequestConfig.FRONT_PAGE.getAction(), params);
            setItemConverter(new ListItemConverter());
        }

        @Nullable
        @Override
        protected Collection<UiItem> onResponseData(JSONObject data, boolean refreshShow) {
            // The hook sees the JSON first. The base class then converts the same data into
            // UiItems.
            onHeaderDataResponse(data, refreshShow);
            return super.onResponseData(data, refreshShow);
        }

        @Override
        public void onResultsLoaded(DataListResults<UiItem> results, boolean nativeData, boolean refreshShow) {
            super.onResultsLoaded(results, nativeData, refreshShow);
            if (results != null && results.values != null) {
                for (UiItem item : results.values) {
                    if (item instanceof AdsUiItem) {
                        // Ads load their content only when refreshShow is false, so loads marked
                        // as refresh display do not trigger ad requests.
                        if (!refreshShow)
                            ((AdsUiItem) item).loadAdsContent();
                    }
                }
            }
        }
    }
}
