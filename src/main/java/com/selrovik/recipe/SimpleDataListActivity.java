/*
 * Base screen for an API-backed paged list of E items; subclasses supply the endpoint, query
 * parameters, page size, row views and click handling. onInitViewData builds the inner adapter,
 * attaches it to the DataListLayout found in onFindViews and starts loading. Each JSON page first
 * goes through getHeaderData on a worker thread. It is then parsed into E objects by reflection on
 * the subclass's type argument and bound through onCreateDataView and onShowData, and
 * onPostLoadData follows each load.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Concrete subclasses must extend this class directly with a concrete E, because the item type is
 * read from the subclass's generic superclass.
 */
public abstract class SimpleDataListActivity<E extends JsonInterface> extends RootActivity{

    protected DataListLayout mDataListLayout;
    protected DataAdapter<E> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        mDataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        // The adapter constructor calls getUrlMethod, getRequestParams and getLimit right here, so
        // anything those overrides depend on must be ready before this point.
        mAdapter = new SimpleDataListAdapter();
        mDataListLayout.setAdapter(mAdapter);

        mDataListLayout.loadData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions count header rows while the adapter's items do not; with one
                // header, a tap at position 3 resolves to item 2.
                final int realPosition = i - ((ListView)adapterView).getHeaderViewsCount();
                onClickData(adapterView, view, mAdapter.getItems().get(realPosition), realPosition, l);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list when the screen is destroyed.
        mDataListLayout.setAdapter(null);
    }

    protected abstract void onClickData(AdapterView<?> adapterView, View view, E data, int position, long id);

    /**
     * Hook for reading extra fields from each page's raw JSON before its items are parsed; it runs
     * off the UI thread, so it must not touch views.
     */
    @WorkerThread
    protected void getHeaderData(JSONObject resultJson) {

    }

    /**
     * Hook called on the UI thread from the adapter's onLoaded with each load's results; does
     * nothing by default.
     */
    @UiThread
    protected void onPostLoadData(DataListResults<E> results, boolean isLoadMore) {

    }

    @NonNull
    protected abstract View onCreateDataView(ViewGroup parent, int viewType);
    protected abstract void onShowData(View view, E data, int position, boolean isLoadMore);
    @NonNull
    protected abstract String getUrlMethod();
    @NonNull
    protected Map<String, String> getRequestParams() {
        return new HashMap<>();
    }
    protected int getLimit() {
        return 20;
    }

    private class SimpleDataListAdapter extends PagedListAdapter<E> {

        public SimpleDataListAdapter() {
            super(SimpleDataListActivity.this, RecipeApplication.getApiUrl(SimpleDataListActivity.this.getUrlMethod()), SimpleDataListActivity.this.getRequestParams(), SimpleDataListActivity.this.getLimit());
        }

        @Nullable
        @Override
        protected Collection<E> parseItems(@NonNull JSONObject resultJson) {
            // optString returns an empty string when the key is missing, so such a page parses to
            // null instead of throwing.
            final String jsonArray = resultJson.optString(getItemKey());
            // The element type is the first type argument of the subclass's generic superclass:
            // for MyList extends SimpleDataListActivity<Recipe> it is Recipe.
            return TextUtils.isEmpty(jsonArray) ? null : JsonUtil.jsonArrayStringToList(jsonArray, ((ParameterizedType) SimpleDataListActivity.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        }

        @Nullable
        @Override
        protected Collection<E> parseItemsWithHeader(JSONObject resultJson) {
            // Header data is taken from the raw JSON first, then the default parsing produces the
            // items.
            getHeaderData(resultJson);
            return super.parseItemsWithHeader(resultJson);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return onCreateDataView(parent, viewType);
        }

        @Override
        public void bindView(View view, E data, int position, boolean isLoadMore) {
            onShowData(view, data, position, isLoadMore);
        }

        @Override
        public void onLoaded(DataListResults<E> results, boolean isLoadMore) {
            onPostLoadData(results, isLoadMore);
        }
    }
}
