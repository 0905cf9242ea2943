package com.selrovik.recipe.login;

import android.content.Context;

import com.selrovik.recipe.widget.DataAdapter;

import java.util.Map;

/**
 * A list of the server's items, paged by offset and limit.
 */
public class PagedListAdapter<E> extends DataAdapter<E> {

    public PagedListAdapter(Context context, String url, Map<String, String> params, int limit) {
        super(context, url, params, limit);
    }

    public PagedListAdapter(Context context, String url, Map<String, String> params, int limit, boolean increaseByLimit) {
        super(context, url, params, limit, increaseByLimit);
    }
}
