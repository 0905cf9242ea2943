/*
 * Shows the user's search history in a pull-to-refresh list loaded from the SearchRecipeModel
 * singleton. Tapping an entry passes its attr str1 keyword to the ItemClickListener set by the
 * host. The close icon deletes that keyword and the clear-all item deletes every entry, each first
 * on the server and then in the local list after the call completes. getDataList exposes the list
 * currently shown.
 */
package com.selrovik.recipe.page.mine.myrecipe.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.api.ApiStringCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.mine.myrecipe.adapter.SearchRecipeAdapter;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能搜索菜谱信息Fragment
 */
public class SearchRecipeInfoFragment extends RootFragment {
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SearchRecipeAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    private SearchRecipeModel mSearchRecipeModel;
    private DialogUtil.RecipeDialog mDialog;

    /**
     * Replaced by each successful fetch, so getDataList returns whichever list is current.
     */
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData = new ArrayList<>();

    /**
     * Set by the host through setOnItemClickListener; taps are ignored while it is null.
     */
    private ItemClickListener mListener;

    public static SearchRecipeInfoFragment newInstance() {
        SearchRecipeInfoFragment searchRecipeInfoFragment = new SearchRecipeInfoFragment();
        Bundle args = new Bundle();
        searchRecipeInfoFragment.setArguments(args);
        return searchRecipeInfoFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recipe_info, container, false);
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
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SearchRecipeAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        getData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mAdapter.setOnItemClickListener(new SearchRecipeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_search_root:
                        // Guards against an empty list and an entry without attr. Otherwise the position is used as given.
                        if(mListener != null && mData != null && mData.size() > 0
                                && mData.get(position).getAttr() != null) {
                            mListener.onClick(mData.get(position).getAttr().getStr1());
                        }
                        break;
                    case R.id.iv_close:
                        toClearSearchHistory(position);
                        break;
                    case R.id.tv_clear_all:
                        toClearAllSearchHistory();
                        break;
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void toClearSearchHistory(final int position) {
        final SearchRecipeModel.RecipeInfo.ListBeanX data = mData.get(position);
        // The delete request is sent only when the entry has a non-empty keyword, which is passed
        // as the keyword parameter.
        if(data != null && data.getAttr() != null && !TextUtils.isEmpty(data.getAttr().getStr1())) {
            Map<String, String> datas = new HashMap<>();
            datas.put("keyword", data.getAttr().getStr1());
            mSearchRecipeModel.clearSearchHistory(datas, new ApiStringCallback() {
                @Override
                public void onComplete(String result, boolean isStale) {
                    super.onComplete(result, isStale);
                    // Removed by object rather than index after completion, so the right entry
                    // goes even if positions shifted meanwhile.
                    mData.remove(data);
                    mAdapter.setData(mData);
                }

                @Override
                public void onFailed(int errno, String error) {}
            });
        }
    }

    private void toClearAllSearchHistory() {
        // An empty parameter map asks the server to clear the whole history; the local list is
        // emptied only on completion.
        Map<String, String> datas = new HashMap<>();
        mSearchRecipeModel.clearSearchHistory(datas, new ApiStringCallback() {
            @Override
            public void onComplete(String result, boolean isStale) {
                super.onComplete(result, isStale);
                mData.clear();
                mAdapter.setData(mData);
            }
            @Override
            public void onFailed(int errno, String error) {}
        });
    }

    private void getData() {
        // History is fetched with an empty parameter map.
        HashMap<String, String> datas = new HashMap<>();
        mSearchRecipeModel.getSearchHistory(datas, new ApiObjectCallback<SearchRecipeModel.RecipeInfo>() {
            @Override
            public void onResult(String result, boolean isForce) {
                super.onResult(result, isForce);
            }

            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo data, boolean isStale) {
                super.onSuccess(data, isStale);
                mSwipeRefreshLayout.setRefreshing(false);
                // A null response keeps the current list; the spinner stops on both success and
                // failure.
                if(data != null) {
                    mData = data.getList();
                    mAdapter.setData(mData);
                }

            }

            @Override
            public void onFailed(int errno, String error) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public List<SearchRecipeModel.RecipeInfo.ListBeanX> getDataList() {
        return mData;
    }


    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the keyword of the tapped history entry.
     */
    public interface ItemClickListener {
        void onClick(String keyword);
    }
}
