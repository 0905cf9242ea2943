/*
 * Shows keyword search results as a paginated list backed by the SearchRecipeModel singleton.
 * getData(0) loads the first page (on init, pull-to-refresh or a new keyword), and getData(1)
 * loads the next page when Paginate calls onLoadMore. The two paths share mRequestId, which
 * discards page responses that are older than the latest refresh, and mIsLoading, which blocks
 * overlapping page loads. A session key made from the current time is reused across requests until
 * clearKey. An empty first page swaps the list for a no-data view.
 */
package com.selrovik.recipe.page.mine.myrecipe.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.mine.myrecipe.adapter.SearchRecipeAdapter;
import com.selrovik.recipe.page.mine.myrecipe.widget.paginate.Paginate;
import com.selrovik.recipe.page.mine.myrecipe.widget.paginate.PaginateHelper;
import com.selrovik.recipe.page.mine.myrecipe.widget.paginate.recycler.PaginateImpl;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜谱搜索详情Fragment
 */
public class SearchRecipeDetailFragment extends RootFragment implements Paginate.Callback {
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SearchRecipeAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    private SearchRecipeModel mSearchRecipeModel;
    private String mKeyword;

    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData = new ArrayList<>();

    private boolean mIsLoading;//是否在加载数据
    private boolean mHasLoadedAllItems;//是否已加载全部
    private boolean isRefresh;
    /**
     * Incremented by each type-0 request; type-1 responses carrying an older id are dropped.
     */
    private int mRequestId;//首页加载序号
    private Paginate mPaginate;
    private String mKey;
    /**
     * Total result count from the latest response, used to decide whether more pages exist.
     */
    private int mTotalNum;
    /**
     * One-shot flag: sent once as finish=1, then reset.
     */
    private boolean mIsFinish;

    private LinearLayout mNoDataView;

    public static SearchRecipeDetailFragment newInstance() {
        SearchRecipeDetailFragment searchRecipeInfoFragment = new SearchRecipeDetailFragment();
        Bundle args = new Bundle();
        searchRecipeInfoFragment.setArguments(args);
        return searchRecipeInfoFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recipe_detail, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSearchRecipeModel = SearchRecipeModel.getInstance();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycleview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
        mNoDataView = (LinearLayout) mContentView.findViewById(R.id.no_data_view);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Unbinds any earlier Paginate before building a new one on the recreated view.
        if(mPaginate != null) {
            mPaginate.unbind();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SearchRecipeAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);

        // A threshold of 0 triggers onLoadMore only when the last item is reached; PaginateHelper
        // supplies the loading row appended at the end.
        mPaginate = Paginate.with(mRecyclerView, this)
                .setLoadingTriggerThreshold(0)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new PaginateHelper(mRecyclerView))
                .build();

        getData( 0);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mAdapter.setOnItemClickListener(new SearchRecipeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_item_desc_root:
                        OpenUrlUtil.gotoOpenUrl(getActivity(), mData.get(position).getUrl());
                        break;
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                getData( 0);
            }
        });
    }

    public void getData(final int type) {
        switch (type) {
            case 0:
                // A refresh resets the loading flag and bumps the request id, so any in-flight
                // page response is ignored.
                isRefresh = true;
                mIsLoading = false;
                mRequestId++;
                break;
            case 1:
                // A page load needs an earlier type-0 call and no page load already in flight.
                if(!isRefresh || mIsLoading) {
                    return;
                }else {
                    mIsLoading = true;
                }
                break;
        }
        Map<String, String> datas = new HashMap<>();
        if (!TextUtils.isEmpty(mKeyword)) {
            datas.put("keyword", mKeyword);
        }

        // The key is created once from the epoch milliseconds and reused for every page until
        // clearKey empties it.
        if(TextUtils.isEmpty(mKey)) {
            mKey = System.currentTimeMillis() + "";
        }
        datas.put("key", mKey);
        if(mIsFinish) {
            datas.put("finish", "1");
            mIsFinish = false;
        }

        if(type == 1) {
            // Stops paging without a request once the list holds the total. Otherwise the offset
            // is the current size: 20 items of 45 sends offset=20.
            if(mData == null || mData.size() >= mTotalNum) {
                mPaginate.setHasMoreDataToLoad(false);
                return;
            }else {
                datas.put("offset", mData.size() + "");
            }
        }

        final int requestId = mRequestId;
        mSearchRecipeModel.searchRecipes(datas, new ApiObjectCallback<SearchRecipeModel.RecipeInfo>() {
            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo data, boolean isStale) {
                super.onSuccess(data, isStale);
                // Only page responses are checked for staleness; refresh responses are always
                // applied.
                if(type == 1 && requestId != mRequestId) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if(data != null) {
                    mTotalNum = data.getTotal();
                    switch (type) {
                        case 0:
                            // The list is replaced by the response's own list object, which later
                            // pages append to.
                            mData = data.getList();
                            mAdapter.setData(mData);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if(mData != null && mData.size() > 0) {
                                mNoDataView.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                // More pages are allowed while size minus 3 is below the total.
                                // For example, 10 items with a total of 45 gives 7 < 45, so more;
                                // 23 items with a total of 20 gives 20 >= 20, so none.
                                mPaginate.setHasMoreDataToLoad((mData.size() - 3) >= mTotalNum ? false : true);
                            }else {
                                mPaginate.setHasMoreDataToLoad(false);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            // This check uses the list size before this page's items are appended.
                            if((mData.size() - 3) >= mTotalNum) {
                                mPaginate.setHasMoreDataToLoad(false);
                            }else {
                                mPaginate.setHasMoreDataToLoad(true);
                                if (data.getList() != null) {
                                    mData.addAll(data.getList());
                                }
                                mAdapter.setData(mData);
                            }
                            // Re-enables pull-to-refresh when the first item is at position 0 and
                            // its top edge is not scrolled above the list.
                            View topChild = mRecyclerView.findChildViewUnder(1, 1);
                            if(mLayoutManager.findFirstVisibleItemPosition() == 0
                                    && topChild != null && topChild.getTop() >= 0) {
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                            break;
                    }

                    // After 500 ms, clears the loading flag and has PaginateImpl recheck the list
                    // end, so another page can load if the end is still visible.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsLoading = false;
                            ((PaginateImpl)mPaginate).checkEndOffset();
                        }
                    },500);
                } else {
                    mIsLoading = false;
                }

            }

            @Override
            public void onFailed(int errno, String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                // Only this specific code and message pair on a first-page load switches to the
                // no-data view; other failures just stop the spinner.
                if(errno ==  -102 && "es data not found".equals(error)) {
                    switch (type) {
                        case 0:
                            mPaginate.setHasMoreDataToLoad(false);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 设置关键字
     */
    public void setKeyword(boolean isFinish, String keyword) {
        mKeyword = keyword;
        mIsFinish = isFinish;
        // Before onInit has set the model, the keyword and flag are only stored and picked up by
        // the getData(0) in onInitViewData.
        if(mSearchRecipeModel != null) {
            getData(0);
        }
    }

    public void clearKey() {
        // With an empty key, the next getData generates a fresh time-based key.
        mKey = "";
    }

    @Override
    public void onLoadMore() {
        getData(1);
    }

    @Override
    public boolean isLoading() {
        // Paginate polls this to avoid triggering onLoadMore while a page is loading.
        return mIsLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return mHasLoadedAllItems;
    }
}
