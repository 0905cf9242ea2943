/*
 * Fragment counterpart of the paged list base: subclasses supply the endpoint, query parameters,
 * page size, whether paging grows by the limit, row views and click handling. onFindViews treats
 * the inflated root as the DataListLayout, attaches the inner adapter and starts the first load.
 * JSON pages are parsed into E by reflection on the subclass's type argument and bound through
 * onCreateDataView and onShowData.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.widget.DataListLayout;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SimpleDataListFragment<E extends JsonInterface> extends RootFragment {

    protected DataListLayout mDataListLayout;
    private SimpleDataListFragmentAdapter mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        // The layout's root view must itself be the DataListLayout, because the content view is
        // cast directly rather than searched.
        mDataListLayout = (DataListLayout) mContentView;

        // The adapter reads getActivity(), getUrlMethod, getParams, getLimit and
        // getIncreaseByLimit once, here, so the fragment must be attached and those overrides must
        // be ready.
        mAdapter = new SimpleDataListFragmentAdapter();
        mDataListLayout.setAdapter(mAdapter);

        mDataListLayout.loadData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the activity version, no header count is subtracted: the tapped position
                // is used directly as the item index.
                onClickData(adapterView, view, mAdapter.getItems().get(i), i, l);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataListLayout.setAdapter(null);
    }

    protected abstract void onClickData(AdapterView<?> adapterView, View view, E data, int position, long id);

    @NonNull
    protected abstract View onCreateDataView(ViewGroup parent, int viewType);
    protected abstract void onShowData(View view, E data, int position, boolean isLoadMore);
    @NonNull
    protected abstract String getUrlMethod();
    @NonNull
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }
    protected int getLimit() {
        return 20;
    }
    /**
     * Passed to the adapter as its last constructor argument; false by default.
     */
    protected boolean getIncreaseByLimit() {
        return false;
    }

    private class SimpleDataListFragmentAdapter extends PagedListAdapter<E> {

        public SimpleDataListFragmentAdapter() {
            super(SimpleDataListFragment.this.getActivity(), RecipeApplication.getApiUrl(SimpleDataListFragment.this.getUrlMethod()), SimpleDataListFragment.this.getParams(), SimpleDataListFragment.this.getLimit(), SimpleDataListFragment.this.getIncreaseByLimit());
        }

        @Nullable
        @Override
        protected Collection<E> parseItems(@NonNull JSONObject resultJson) {
            // A missing item key gives an empty string from optString, so the page becomes null
            // instead of raising an exception.
            final String jsonArray = resultJson.optString(getItemKey());
            // Subclasses must extend this class directly with a concrete type argument, or the
            // ParameterizedType cast throws.
            return TextUtils.isEmpty(jsonArray) ? null : JsonUtil.jsonArrayStringToList(jsonArray, ((ParameterizedType) SimpleDataListFragment.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return onCreateDataView(parent, viewType);
        }

        @Override
        public void bindView(View view, E data, int position, boolean isLoadMore) {
            onShowData(view, data, position, isLoadMore);
        }
    }
}
