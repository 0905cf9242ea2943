/*
 * Shows server search results for materials of one type, optionally filtered by a keyword, and
 * opens AddFoodActivity for the chosen material. onInitViewData wires the RecyclerView,
 * MaterialAdapter and a Paginate footer, then getData(0) loads the first page. Pull-to-refresh and
 * setKeyword reload from scratch, while the paginator's onLoadMore asks getData(1) for the next
 * page at offset mData.size(). Refresh and page callbacks share mData, mTotalNum, mIsLoading and
 * mRefreshSeq, and a response is dropped once a newer refresh has started. showDetail opens the
 * first result when its name matches the typed text exactly; otherwise it creates the material on
 * the server before opening it.
 */
package com.selrovik.recipe.page.publish.createRecipe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.mine.myrecipe.adapter.MaterialAdapter;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.PaginateFooter;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.recycler.PaginateImpl;
import com.selrovik.recipe.page.publish.createRecipe.AddFoodActivity;
import com.selrovik.recipe.page.publish.createRecipe.activity.SearchMaterialActivity;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMaterialDetailFragment extends RootFragment implements Paginate.PaginateCallbacks {

    private SearchRecipeModel mSearchRecipeModel;

    /**
     * Backing list for the adapter; a refresh replaces it with the server's list, which may be
     * null, and a page load appends to it.
     */
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData = new ArrayList<>();

    private MaterialAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Paginate mPaginate;

    /**
     * Total result count reported by the last successful response; page loads stop once mData
     * reaches it.
     */
    private int mTotalNum;

    private LinearLayout mNoDataView;

    /**
     * Set by the refresh branch of getData and never cleared, so getData(1) does nothing until
     * getData(0) has run once.
     */
    private boolean isRefresh;

    /**
     * True while a page load is in flight and for 500 ms after a successful response; isLoading()
     * reports it to the paginator.
     */
    private boolean mIsLoading;

    private boolean mHasLoadedAllItems;

    private String mKeyword;

    /**
     * Incremented by each refresh, and each callback compares its captured value against it. For
     * example, if refresh 3 is sent and the user pulls again (4), the response to refresh 3 is
     * ignored.
     */
    private int mRefreshSeq;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recipe_detail, container, false);
    }

    /**
     * Stores rid and type as arguments; type is sent with every search, and both are forwarded to
     * AddFoodActivity.
     */
    public static SearchMaterialDetailFragment newInstance(String rid,String type) {
        SearchMaterialDetailFragment fragment = new SearchMaterialDetailFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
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
        // Unbinds a paginator left from an earlier view setup before a new one is attached to the
        // same RecyclerView.
        if (mPaginate != null) {
            mPaginate.unbind();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MaterialAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        mPaginate = Paginate.with(mRecyclerView, this)
                .setThreshold(0)
                .setShowLoadingItem(true)
                .setFooterCreator(new PaginateFooter(mRecyclerView))
                .build();
        // Initial load, which uses any keyword already given to setKeyword.
        getData(0);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mAdapter.setOnItemClickListener(new MaterialAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_item_desc_root:
                        // Starts AddFoodActivity through the host activity with request code 200,
                        // so the result reaches the host rather than this fragment; the tag id
                        // cast requires the host to be a SearchMaterialActivity.
                        Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                        intent.putExtra("rid", getArguments().getString("rid"));
                        intent.putExtra("type", getArguments().getString("type"));
                        intent.putExtra("foodid",mData.get(position).getData().getId());
                        intent.putExtra("tagIdList",((SearchMaterialActivity)getActivity()).getTagIdList());
                        intent.putExtra("name",mData.get(position).getAttr().getStr1());
                        intent.putExtra("eneryg",mData.get(position).getAttr().getStr2());
                        intent.putExtra("photoUrl",mData.get(position).getAttr().getImg1());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivityForResult(intent, 200);
                        break;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }


    // loadType: 0 refreshes the list, 1 loads the next page
    public void getData(final int loadType) {
        // A refresh bumps the sequence and clears mIsLoading so paging can resume on the new list.
        // A page load proceeds only after some refresh and only when none is in flight, which
        // keeps repeated onLoadMore calls from sending duplicate requests.
        switch (loadType) {
            case 0:
                isRefresh = true;
                mIsLoading = false;
                mRefreshSeq++;
                break;
            case 1:
                if (isRefresh && !mIsLoading) {
                    mIsLoading = true;
                } else {
                    return;
                }
                break;
        }
        // Page loads reuse the current value rather than bumping it, so a refresh that starts
        // later also discards a page response still in flight.
        final int seq = mRefreshSeq;
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mKeyword)) {
            map.put("keyword", mKeyword);
        }
        map.put("type", getArguments().getString("type"));
        switch (loadType) {
            case 1:
                // Stops when mData already holds every result counted by mTotalNum. Otherwise the
                // offset is the loaded count: with 20 items loaded, offset 20 is sent.
                if (mData == null || mData.size() >= mTotalNum) {
                    mPaginate.setHasMoreDataToLoad(false);
                    return;
                }
                map.put("offset", mData.size() + "");
                break;
        }
        mSearchRecipeModel.searchDetail(map, new ApiObjectCallback<SearchRecipeModel.RecipeInfo>() {
            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo object, boolean isCache) {
                super.onSuccess(object, isCache);
                if (seq != mRefreshSeq) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (object != null) {
                    mTotalNum = object.getTotal();
                    switch (loadType) {
                        case 0:
                            // mData now references the response list, which the adapter also
                            // receives; a null or empty list switches to the no-data view.
                            mData = object.getList();
                            mAdapter.updateData(mData);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mData == null || mData.size() <= 0) {
                                mPaginate.setHasMoreDataToLoad(false);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                // More pages are offered while mData.size() - 3 is below the
                                // total. With a total of 20, 22 items keeps paging on (19 < 20),
                                // and 23 turns it off (20 >= 20).
                                mPaginate.setHasMoreDataToLoad(mData.size() - 3 >= mTotalNum ? false : true);
                            }
                            break;
                        case 1:
                            // Uses the same size - 3 test as a refresh; when it passes, the
                            // arriving page is not appended.
                            if (mData.size()-3 >= mTotalNum) {
                                mPaginate.setHasMoreDataToLoad(false);
                            } else {
                                mPaginate.setHasMoreDataToLoad(true);
                                if (object.getList() != null) {
                                    mData.addAll(object.getList());
                                }
                                mAdapter.updateData(mData);
                            }
                            // Re-enables pull-to-refresh only when the list sits at its very top:
                            // the first visible position is 0 and the child under point (1, 1) is
                            // not scrolled above the edge.
                            if ((mLayoutManager.findFirstVisibleItemPosition() == 0) && (mRecyclerView.findChildViewUnder(1f, 1f) != null) && (mRecyclerView.findChildViewUnder(1f, 1f).getTop() >= 0)) {
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                            break;
                    }
                    // mIsLoading stays set for 500 ms, so getData(1) ignores onLoadMore calls in
                    // that window; checkEndOffset then runs with loading off. The cast relies on
                    // the builder having returned a PaginateImpl.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsLoading = false;
                            ((PaginateImpl) mPaginate).checkEndOffset();
                        }
                    }, 500);
                } else {
                    // A null body leaves the list and views as they are and only allows the next
                    // page request.
                    mIsLoading = false;
                }
            }

            @Override
            public void onFailure(int statusCode, String des) {
                if (seq != mRefreshSeq) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                // Only this status and message pair counts as "no results", and only for a
                // refresh; any other failure keeps the current list and views.
                if (statusCode == -102 && "es data not found".equals(des)) {
                    switch (loadType) {
                        case 0:
                            mPaginate.setHasMoreDataToLoad(false);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Before onInit assigns the model, the keyword is only stored and the next getData call uses
     * it; after that, each call starts a fresh search.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
        if (mSearchRecipeModel != null) {
            getData(0);
        }
    }

    @Override
    public void onLoadMore() {
        getData(1);
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return mHasLoadedAllItems;
    }

    /**
     * Empty text shows a prompt toast. Otherwise the text is compared with equals, so case
     * matters, and only against the name of the first loaded result. A match opens that result as
     * an item tap would; any other text, including when nothing is loaded, creates a new material
     * with that name.
     */
    public void showDetail(String detailName) {
        if (TextUtils.isEmpty(detailName)) {
            Toast.makeText(this.getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
        } else {
            if (mData != null &&mData.size() > 0 && mData.get(0) != null && mData.get(0).getAttr() != null && detailName.equals(mData.get(0).getAttr().getStr1())) {
                Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                intent.putExtra("rid", getArguments().getString("rid"));
                intent.putExtra("type", getArguments().getString("type"));
                intent.putExtra("foodid",mData.get(0).getData().getId());
                intent.putExtra("tagIdList",((SearchMaterialActivity)getActivity()).getTagIdList());
                intent.putExtra("name",mData.get(0).getAttr().getStr1());
                intent.putExtra("eneryg",mData.get(0).getAttr().getStr2());
                intent.putExtra("photoUrl",mData.get(0).getAttr().getImg1());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivityForResult(intent, 200);
            } else {
                toCreateMaterial(detailName);
            }
        }
    }

    /**
     * Creates a material with the current user id as creator, then opens AddFoodActivity for the
     * returned id. Unlike an item tap, no energy extra is sent, and failures are ignored.
     */
    private void toCreateMaterial(final String detailName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", detailName);
        map.put("creator", RecipeApplication.sInstance.getUserId() + "");
        mSearchRecipeModel.createMaterial(map, new ApiObjectCallback<SearchRecipeModel.RecipeInfo.ListBeanX.DataBeanX.DataBean>() {
            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo.ListBeanX.DataBeanX.DataBean object, boolean isCache) {
                super.onSuccess(object, isCache);
                // The response can arrive after the fragment has detached from its activity; in
                // that case nothing is opened.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                intent.putExtra("rid", getArguments().getString("rid"));
                intent.putExtra("type", getArguments().getString("type"));
                intent.putExtra("foodid",object.getId()+"");
                intent.putExtra("name",object.getName());
                intent.putExtra("tagIdList",((SearchMaterialActivity)getActivity()).getTagIdList());
                intent.putExtra("photoUrl",object.getCover());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivityForResult(intent, 200);
            }

            @Override
            public void onFailure(int statusCode, String des) {

            }
        });
    }
}
