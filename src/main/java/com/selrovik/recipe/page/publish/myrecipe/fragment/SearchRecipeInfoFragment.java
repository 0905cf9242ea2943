/*
 * Shows the user's search history in a pull-to-refresh list. Each entry can be removed, the whole
 * history can be cleared, or an entry's keyword can be passed to an OnKeywordSelectedListener.
 * getData fetches the history and replaces mData with the returned list. The two clear methods ask
 * the server first and change mData only when the server reports a result. Failures of any of
 * these requests leave the list unchanged, apart from stopping the refresh spinner after a fetch.
 */
package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.api.ApiCallback;
import com.selrovik.api.SimpleApiCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.page.publish.myrecipe.adapter.SearchRecipeAdapter;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRecipeInfoFragment extends RootFragment {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SearchRecipeAdapter mAdapter;
    /**
     * Shared with the adapter; it is replaced by each history fetch and edited in place by the
     * clear methods.
     */
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData = new ArrayList<>();
    private SearchRecipeModel mSearchRecipeModel;
    private OnKeywordSelectedListener mListener;
    private DialogUtil.RecipeDialog mDialog;

    public static SearchRecipeInfoFragment newInstance() {
        SearchRecipeInfoFragment fragment = new SearchRecipeInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recipe_info, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycleview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSearchRecipeModel = SearchRecipeModel.getInstance();

    }

    /**
     * Returns the field itself, not a copy. After a refresh reassigns mData, a list returned
     * earlier is no longer the one displayed.
     */
    public List<SearchRecipeModel.RecipeInfo.ListBeanX> getDataList(){
        return mData;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchRecipeAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        // History is fetched as soon as the list and adapter are wired.
        getData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        mAdapter.setOnItemClickListener(new SearchRecipeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_close:
                        toClearSearchHistory(position);
                        break;
                    case R.id.tv_clear_all:
                        toClearAllSearchHistory();
                        break;
                    case R.id.rl_search_root:
                        // Needs a listener and a non-empty list. Entries lacking attr are ignored,
                        // while str1 is passed on without checking whether it is empty.
                        if (mListener != null && mData != null && mData.size() > 0) {
                            SearchRecipeModel.RecipeInfo.ListBeanX listBeanX = mData.get(position);
                            if (listBeanX != null && listBeanX.getAttr() != null) {
                                mListener.onKeywordSelected(listBeanX.getAttr().getStr1());
                            }
                        }
                        break;
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

    }

    private void toClearAllSearchHistory() {
        // The map stays empty, unlike the single-entry clear, which adds the entry's keyword.
        final Map<String, String> param = new HashMap<>();
        mSearchRecipeModel.clearSearchHistory(param, new SimpleApiCallback() {
            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onResult(String o, boolean b) {
                super.onResult(o, b);
                // Clears the current list in place, so a reference obtained from getDataList also
                // becomes empty.
                mData.clear();
                mAdapter.setData(mData);
            }
        });
    }

    /**
     * The entry is captured at tap time and removed when the result arrives. Entries with no
     * attr or an empty str1 send no request.
     */
    private void toClearSearchHistory(final int position) {
        final SearchRecipeModel.RecipeInfo.ListBeanX listBeanX = mData.get(position);
        if (listBeanX != null && listBeanX.getAttr() != null && !TextUtils.isEmpty(listBeanX.getAttr().getStr1())) {
            final Map<String, String> param = new HashMap<>();
            param.put("keyword", listBeanX.getAttr().getStr1());
            mSearchRecipeModel.clearSearchHistory(param, new SimpleApiCallback() {
                @Override
                public void onFailure(int i, String s) {

                }

                @Override
                public void onResult(String o, boolean b) {
                    super.onResult(o, b);
                    // Removes by object rather than by position, so an entry that shifted because
                    // of an earlier removal is still the one taken out.
                    mData.remove(listBeanX);
                    mAdapter.setData(mData);
                }
            });
        }
    }


    private void getData() {
        final Map<String, String> param = new HashMap<>();

        mSearchRecipeModel.getSearchHistory(param, new ApiCallback<SearchRecipeModel.RecipeInfo>() {

            @Override
            public void onFailure(int code, String desc) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo obj, boolean isCache) {
                super.onSuccess(obj, isCache);
                mSwipeRefreshLayout.setRefreshing(false);
                if (obj != null) {
                    // Replaced only when the response is non-null. The returned list becomes the
                    // one that later removals and clears act on.
                    mData = obj.getList();
                    mAdapter.setData(mData);
                }
            }

            @Override
            public void onRawResult(String str, boolean isCache) {
                super.onRawResult(str, isCache);
            }
        });
    }


    /**
     * Implemented by the host to receive the str1 keyword of a tapped history entry.
     */
    public interface OnKeywordSelectedListener {
        void onKeywordSelected(String msg);
    }

    /**
     * Registers the keyword listener despite the method's name; passing null stops taps from being
     * forwarded.
     */
    public void setOnItemClickListener(OnKeywordSelectedListener listener) {
        mListener = listener;
    }

}
