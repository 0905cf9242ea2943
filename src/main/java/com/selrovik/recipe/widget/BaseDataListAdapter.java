package com.selrovik.recipe.widget;

import java.util.Map;

/**
 * A list of the server's items, paged by offset and limit.
 */
public class BaseDataListAdapter<E> extends DataAdapter<E> {

    public BaseDataListAdapter(String url, Map<String, String> params, int limit) {
        super(url, params, limit);
    }
}
