package com.selrovik.recipe.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.person.PersonSearchActivity;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.FollowItemLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * People of the community: the users the server recommends, or with a "keyword" among its
 * params, the users whose names hold it. Each row follows or unfollows its user; the head (shown
 * unless setShowHeader(false)) titles the recommended list.
 */
public class CommunityPersonFragment extends com.selrovik.recipe.fragment.RootFragment {
    private DataListLayout mListLayout;
    private PersonAdapter mAdapter;
    private View mHeaderView;
    private boolean mShowHeader = true;
    private final HashMap<String, String> mRequestParams = new HashMap<String, String>();

    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The fields of the next loads; they replace the ones set before.
     */
    public void setParams(Map<String, String> params) {
        mRequestParams.clear();
        if (params != null) {
            mRequestParams.putAll(params);
        }
        if (mAdapter != null) {
            mAdapter.setUrl(getUrl());
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListLayout = (DataListLayout) mContentView;
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.person_header_view, mListLayout.getListView(), false);
        ((ListView) mListLayout.getListView()).addHeaderView(mHeaderView, null, false);
        setShowHeader(mShowHeader);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mAdapter = new PersonAdapter();
        mListLayout.setEmptyImage(R.drawable.nodata_search_person, R.string.person_none);
        mListLayout.setAdapter(mAdapter);
        mListLayout.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListLayout.setAdapter(null);
    }

    private String getUrl() {
        return mRequestParams.containsKey("keyword") ? Config.getRecipeUserByNameApi() : Config.getRecipeUserRecUserApi();
    }

    /**
     * Loads the list again (the host shows the page again).
     */
    public void refreshData() {
        if (mAdapter != null && !mAdapter.isLoading()) {
            mListLayout.reload();
        }
    }

    public void reload() {
        if (mAdapter != null) {
            mListLayout.loadData();
        }
    }

    /**
     * A tap on an item of the host's menu; true when this page handled it.
     */
    public boolean onMenuItemSelected(int itemId) {
        if (itemId != R.id.action_search) {
            return false;
        }
        IntentUtil.redirect(getActivity(), PersonSearchActivity.class, false, null);
        return true;
    }

    private class PersonAdapter extends DataListAdapter<UserInfoData> {

        PersonAdapter() {
            super(getActivity(), getUrl(), mRequestParams, 20);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return getLayoutInflater().inflate(R.layout.follow_item, parent, false);
        }

        @Override
        public void bindItemView(View view, UserInfoData data, int position, boolean scrolling) {
            ((FollowItemLayout) view).setData(data, scrolling);
        }
    }
}
