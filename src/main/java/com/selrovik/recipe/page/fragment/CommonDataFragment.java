/*
 * Shows a generic data list whose source is chosen by the entry URI's path through
 * UrlPageRegistry. The matched UrlPageDefine supplies several things: the request action, the
 * request parameters built from the URI's query, the data loader, an optional empty view, and a
 * first attempt at loading results. The inner DataPresenter builds a single UrlPageDataAdapter
 * lazily from these. When no definition matches, onInitViewData finishes the activity. The adapter
 * code also falls back to the CMS feed action, empty parameters, a plain DataLoader and the base
 * loading path.
 */
package com.selrovik.recipe.page.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.BaseDataAdapter;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.mvp.view.DataView;
import com.selrovik.recipe.page.urlpage.UrlPageDefine;
import com.selrovik.recipe.page.urlpage.UrlPageRegistry;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataLoader;
import com.selrovik.recipe.widget.DataListResults;

import java.util.HashMap;
import java.util.Map;

public class CommonDataFragment extends RootRecycledFragment implements DataView {
    private DataPresenter mPresenter;
    private UrlPageDefine mUrlPageDefine;

    static {
        // Runs once, when the class is loaded, so the registry is filled before any instance calls
        // getDefine.
        UrlPageRegistry.init();
    }

    @Override
    protected void onInitViewData() {
        // The lookup comes before super.onInitViewData, so an unknown path closes the activity and
        // returns without running the base view-data setup.
        mUrlPageDefine = UrlPageRegistry.getDefine(getEntryUri().getPath());
        if (mUrlPageDefine == null) {
            getActivity().finish();
            return;
        }
        super.onInitViewData();
        // Pull-to-refresh is switched off for every URL page type.
        mDataRecycledLayout.setRefreshEnabled(false);
        // The definition may return null. The layout then keeps its default empty view.
        View emptyView = mUrlPageDefine.createEmptyView(mDataRecycledLayout.getEmptyViewParent(), getEntryUri());
        if (emptyView != null) {
            mDataRecycledLayout.setEmptyView(emptyView);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_recycled_layout, container, false);
    }

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new DataPresenter();
        mPresenter.init();
        mPresenter.attachView(this);
        return mPresenter;
    }

    private class DataPresenter extends BasePresenter<DataView> {
        private UrlPageDataAdapter adapter;

        @Override
        public DataAdapter createAdapter() {
            // The adapter is built on the first call and cached. Later calls return it unchanged,
            // even if mUrlPageDefine has changed since.
            if (adapter == null) {
                String action = mUrlPageDefine != null ? mUrlPageDefine.getAction() : HopRequest.HopRequestConfig.CMS_FEED_PAGE.getAction();
                HashMap<String, String> map = Utility.parseQueryParam(mView.getEntryUri());
                // The definition turns the parsed query map into the final request parameters.
                // Without a definition the request is sent with no parameters.
                Map<String, String> pageParams = mUrlPageDefine != null ? mUrlPageDefine.getParams(map) : new HashMap<String, String>();
                adapter = new UrlPageDataAdapter(action, pageParams);
            }
            return adapter;
        }
    }

    private class UrlPageDataAdapter extends BaseDataAdapter {
        public UrlPageDataAdapter(String action, Map<String, String> pageParams) {
            // The adapter is tied to the outer fragment's presenter and activity. The final
            // constructor argument is passed as null.
            super(CommonDataFragment.this.mPresenter, CommonDataFragment.this.getActivity(), action, pageParams, null);
            if (mUrlPageDefine != null) {
                // The definition chooses how data is fetched. Otherwise a plain DataLoader is
                // used.
                setDataLoader(mUrlPageDefine.getDataLoader());
            } else {
                setDataLoader(new DataLoader());
            }
        }

        @Nullable
        @Override
        public DataListResults<PageListItem> loadResults(boolean nativeData, boolean refreshShow) {
            DataListResults<PageListItem> results;
            if (mUrlPageDefine != null) {
                results = mUrlPageDefine.loadResults(this, nativeData, refreshShow);
                // A null from the definition means it has nothing to offer, so the base adapter's
                // loading runs instead.
                if (results != null) return results;
            }
            results = super.loadResults(nativeData, refreshShow);
            return results;
        }
    }
}
