package com.selrovik.recipe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * A screen showing one list of a legacy API method ("Module.method"), page by page. A subclass
 * gives the method, the rows and what a tap does; getRequestParams gives the request's
 * parameters, read again for each page. The rows are read from the answer's "dataset" as the subclass's item type.
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    protected static final int PAGE_SIZE = 20;

    protected DataListLayout dataListLayout;
    protected DataAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        adapter = new ListAdapter();
        dataListLayout.setAdapter(adapter);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        dataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    onListItemClick(parent, view, (T) item, position, id);
                }
            }
        });
        dataListLayout.loadData();
    }

    @NonNull
    protected abstract String getApiMethod();

    /**
     * The request's parameters: by default those every request carries.
     */
    @NonNull
    protected Map<String, String> getRequestParams() {
        return RecipeApplication.instance.getRequestParams(this);
    }

    @NonNull
    protected abstract View createItemView(ViewGroup parent, int itemType);

    protected abstract void bindItemView(View view, T item, int position, boolean scrolling);

    protected void onListItemClick(AdapterView<?> parent, View view, T item, int position, long id) {
    }

    /**
     * A page was shown.
     */
    protected void onResultsLoaded(DataListResults<T> results, boolean usingCache) {
    }

    private Type itemType() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != BaseListActivity.class) {
            cls = cls.getSuperclass();
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private class ListAdapter extends DataAdapter<T> {

        ListAdapter() {
            super(BaseListActivity.this, RecipeApplication.getApiUrl(getApiMethod()), null, PAGE_SIZE);
        }

        @Override
        public DataListResults<T> loadData(int offset, int limit) {
            mParams = getRequestParams();
            return super.loadData(offset, limit);
        }

        @Override
        protected Collection<T> onResponseData(JSONObject json, boolean firstPage) {
            String array = json.optString(getItemKey());
            return array.isEmpty() ? null : JsonUtil.<T>jsonArrayStringToList(array, itemType());
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return BaseListActivity.this.createItemView(parent, viewType);
        }

        @Override
        public void bindView(View view, T data, int position, boolean scrolling) {
            BaseListActivity.this.bindItemView(view, data, position, scrolling);
        }

        @Override
        public void onResultsLoaded(DataListResults<T> results, boolean refresh, boolean fromCache) {
            super.onResultsLoaded(results, refresh, fromCache);
            BaseListActivity.this.onResultsLoaded(results, fromCache);
        }
    }
}
