package com.selrovik.recipe.login;

import android.content.Context;

import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.StateViewAdapter;

import java.util.Map;

/**
 * A list of the server's items, paged by offset and limit.
 */
public class DataListAdapter<E> extends DataAdapter<E> {
    /**
     * The request's fields (the params given); changes go with the next pages.
     */
    protected Map<String, String> requestParams;

    public DataListAdapter(Context context, String url, Map<String, String> params, int limit) {
        super(context, url, params, limit);
        requestParams = params;
    }

    private StateViewAdapter.StateViewFactory mStateViewFactory;

    /**
     * Views the list shows instead of the default ones while it is empty (when enabled).
     */
    public void setStateViews(boolean enabled, StateViewAdapter.StateViewFactory factory) {
        mStateViewFactory = enabled ? factory : null;
    }

    public StateViewAdapter.StateViewFactory getStateViewFactory() {
        return mStateViewFactory;
    }
}
