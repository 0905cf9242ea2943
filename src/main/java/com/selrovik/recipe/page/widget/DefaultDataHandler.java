package com.selrovik.recipe.page.widget;

import java.util.Collection;
import java.util.List;

/**
 * Puts a loaded page into a list's rows: the first page replaces them, a later one is added at
 * the end.
 */
public class DefaultDataHandler {

    public <E> void onDataLoaded(List<E> rows, Collection<E> page, boolean firstPage) {
        if (firstPage) {
            rows.clear();
        }
        if (page != null) {
            rows.addAll(page);
        }
    }
}
