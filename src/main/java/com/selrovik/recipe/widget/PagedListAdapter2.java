package com.selrovik.recipe.widget;

import java.util.Map;

/**
 * A list of the server's items, paged by offset and limit.
 */
public class PagedListAdapter2<E> extends DataAdapter<E> {

    public PagedListAdapter2(String url, Map<String, String> params, int limit) {
        super(url, params, limit);
    }
}
