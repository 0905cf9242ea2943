package com.selrovik.recipe.login;

import android.content.Context;

import com.selrovik.recipe.widget.DataAdapter;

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
}
