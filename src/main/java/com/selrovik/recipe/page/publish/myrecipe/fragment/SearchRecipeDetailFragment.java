/*
 * Shows paged recipe search results for a keyword in a pull-to-refresh list, opens an entry's URL
 * when it is tapped, and shows an empty view when nothing is found. Every fetch goes through
 * getData. Type 0 replaces the list and is called from view setup, setKeyword and pull-to-refresh.
 * Type 1 appends the page that starts at the current item count and is called from the paginator's
 * onLoadMore. mData, mTotalNum, mIsLoading and mRequestId are shared between these calls and the
 * asynchronous callbacks, and mRequestId lets a reload cause older next-page responses to be
 * ignored.
 */
package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovik.api.ApiCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.page.publish.myrecipe.adapter.SearchRecipeAdapter;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.PaginateFooter;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.recycler.PaginateImpl;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pagination callback: the paginator built in onInitViewData reads isLoading and
 * hasLoadedAllItems and calls onLoadMore.
 */
public class SearchRecipeDetailFragment extends RootFragment implements Paginate.PaginateCallbacks {

    private String mKeyword;
    /**
     * Session key sent with every search. It is created from the current time in milliseconds when
     * empty and then reused until clearKey empties it.
     */
    private String mKey;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SearchRecipeAdapter mAdapter;
    /**
     * Backing list shared with the adapter and indexed by click positions. A reload replaces it
     * with the server's list object rather than refilling it.
     */
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData = new ArrayList<>();
    private SearchRecipeModel mSearchRecipeModel;
    private Paginate mPaginate;
    private boolean mIsLoading;
    private boolean mHasLoadedAllItems;
    private LinearLayout mNoDataView;
    /**
     * Total hit count from the last successful response, compared with mData.size() to decide
     * whether another page exists.
     */
    private int mTotalNum;
    /**
     * One-shot flag: it is sent as finish=1 on the next request only, then cleared.
     */
    private boolean mIsFinish;
    /**
     * Set to true by the first reload and never reset here, so next-page requests are refused
     * until a first-page request has been made.
     */
    private boolean isRefresh;
    /**
     * Incremented by every reload. Next-page callbacks compare the value they captured with it and
     * drop their result when a reload has started since.
     */
    private int mRequestId;

    public static SearchRecipeDetailFragment newInstance() {
        SearchRecipeDetailFragment fragment = new SearchRecipeDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recipe_detail, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycleview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
        mNoDataView = (LinearLayout) mContentView.findViewById(R.id.no_data_view);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSearchRecipeModel = SearchRecipeModel.getInstance();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Unbinds the paginator from an earlier setup before a new one is built for the newly
        // created adapter.
        if (mPaginate != null) {
            mPaginate.unbind();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchRecipeAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        mPaginate = Paginate.with(mRecyclerView, this)
                .setThreshold(0)
                .setShowLoadingItem(true)
                .setFooterCreator(new PaginateFooter(mRecyclerView))
                .build();
        // The first page is requested as soon as the list, adapter and paginator are wired.
        getData(0);
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return mHasLoadedAllItems;
    }

    @Override
    public void onLoadMore() {
        // getData(1) itself refuses while a page is in flight or before any reload has happened.
        getData(1);

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        mAdapter.setOnItemClickListener(new SearchRecipeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_item_desc_root:
                        // The position indexes mData, which is the same list handed to the
                        // adapter.
                        OpenUrlUtil.gotoOpenUrl(getActivity(), mData.get(position).getUrl());
                        break;
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                getData(0);
            }
        });

    }

    /**
     * Stores the keyword and the one-shot finish flag for the next request. Once onInit has set
     * the model, it also reloads the first page right away.
     */
    public void setKeyword(boolean isFinish, String key) {
        mKeyword = key;
        mIsFinish = isFinish;
        if (mSearchRecipeModel != null) {
            getData(0);
        }
    }

    /**
     * With the key empty, the next getData generates a fresh time-based key.
     */
    public void clearKey() {
        mKey = "";
    }

    /**
     * @param type 0 reloads the first page, 1 loads the next page
     */
    public void getData(final int type) {
        // A reload clears the loading flag and bumps mRequestId even if a next-page request is
        // still pending, so that request's result will be dropped.
        switch (type) {
            case 0:
                isRefresh = true;
                mIsLoading = false;
                mRequestId++;
                break;
            case 1:
                if (!isRefresh || mIsLoading) {
                    return;
                }
                mIsLoading = true;
                break;
        }

        final Map<String, String> param = new HashMap<>();

        // When the keyword is empty, the parameter is omitted entirely rather than sent blank.
        if (!TextUtils.isEmpty(mKeyword)) {
            param.put("keyword", mKeyword);
        }
        if (TextUtils.isEmpty(mKey)) {
            mKey = System.currentTimeMillis() + "";
        }
        param.put("key", mKey);

        if (mIsFinish) {
            param.put("finish", "1");
            mIsFinish = false;
        }


        // Example: with 20 items loaded and a total of 45, offset 20 is sent. With 45 of 45
        // loaded, the paginator is told there is nothing more and no request goes out.
        if (type == 1) {
            if (mData == null || mData.size() >= mTotalNum) {
                mPaginate.setHasMoreDataToLoad(false);
                return;
            } else {
                param.put("offset", mData.size() + "");
            }
        }

        // Captured so the callbacks can tell whether a reload started while this request was in
        // flight.
        final int requestId = mRequestId;
        mSearchRecipeModel.searchRecipe(param, new ApiCallback<SearchRecipeModel.RecipeInfo>() {

            @Override
            public void onFailure(int code, String desc) {
                // Only next-page results are filtered by request id; reload failures always update
                // the views.
                if (type == 1 && requestId != mRequestId) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                // Only this exact code and message count as "no results". For a reload, it hides
                // the list and shows the empty view; any other failure just stops the spinner and
                // clears the loading flag.
                if (code == -102 && "es data not found".equals(desc)) {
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

            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo obj, boolean isCache) {
                super.onSuccess(obj, isCache);
                if (type == 1 && requestId != mRequestId) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (obj != null) {
                    mTotalNum = obj.getTotal();
                    switch (type) {
                        case 0:
                            // The server's list object becomes mData, so later pages are appended
                            // into it.
                            mData = obj.getList();
                            mAdapter.setData(mData);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mData != null && mData.size() > 0) {
                                mNoDataView.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                // Example: 20 items with a total of 20 gives 17 < 20, so paging
                                // stays enabled. The following onLoadMore then finds 20 >= 20 in
                                // getData and switches paging off without sending a request.
                                mPaginate.setHasMoreDataToLoad(mData.size() - 3 < mTotalNum);
                            } else {
                                mPaginate.setHasMoreDataToLoad(false);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            // Example: 40 items with a total of 42 gives 37 < 42, so the new page
                            // is appended. 45 items with a total of 42 gives 42 >= 42, so paging
                            // stops and the received page is not added.
                            if (mData.size() - 3 >= mTotalNum) {
                                mPaginate.setHasMoreDataToLoad(false);
                            } else {
                                mPaginate.setHasMoreDataToLoad(true);
                                if (obj.getList() != null) {
                                    mData.addAll(obj.getList());
                                }
                                mAdapter.setData(mData);
                            }
                            // re-enable pull-to-refresh when the list is scrolled to the very top
                            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                                // The child under point (1,1) is the topmost visible row; a top of
                                // 0 or more means it is not partly scrolled off screen.
                                View view = mRecyclerView.findChildViewUnder(1, 1);
                                if (view != null && view.getTop() >= 0) {
                                    mSwipeRefreshLayout.setEnabled(true);
                                }
                            }
                            break;
                    }

                    // once the new items are laid out, check again whether more need to be loaded
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For a next-page load, mIsLoading stays set until this runs, so
                            // onLoadMore cannot start another page during the 500 ms wait. The
                            // cast requires mPaginate to be a PaginateImpl.
                            mIsLoading = false;
                            ((PaginateImpl) mPaginate).checkEndOffset();
                        }
                    }, 500);
                } else {
                    // With no response body, the loading flag is cleared at once and the list is
                    // left as it was.
                    mIsLoading = false;
                }
            }
        });
    }
}
