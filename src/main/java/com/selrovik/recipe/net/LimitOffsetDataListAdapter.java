package com.selrovik.recipe.net;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.ListPageResult;

import java.util.HashMap;

/**
 * A list of the logged-in user's items, paged by offset and limit. A page may be trimmed in
 * loadData (worker thread) and looked at again in postLoadData (UI thread) before it is shown;
 * rows are made by createDataView.
 */
public class LimitOffsetDataListAdapter<T> extends DataAdapter<T> {

    public LimitOffsetDataListAdapter(Context context, String url, HashMap<String, String> params, int limit) {
        super(context, url, params, limit);
        params.putAll(RecipeApplication.instance.getRequestParams(context));
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        return createDataView(parent, viewType);
    }

    public View createDataView(ViewGroup parent, int viewType) {
        return super.createView(parent, viewType);
    }

    @Override
    public ListPageResult<T> loadData(boolean refresh, boolean fromCache) {
        DataListResults<T> results = super.loadData(refresh, fromCache);
        return results == null ? null : new ListPageResult<T>(results);
    }

    @Override
    public void onDataLoaded(DataListResults<T> results, boolean refresh, boolean fromCache) {
        if (results instanceof ListPageResult) {
            postLoadData((ListPageResult<T>) results, !refresh);
        }
        super.onDataLoaded(results, refresh, fromCache);
    }

    public void postLoadData(ListPageResult<T> result, boolean isAppend) {
    }
}
