package com.selrovik.recipe.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A page of a list whose items may be taken out before it is shown: items is the page shown.
 */
public class ListPageResult<T> extends DataListResults<T> {
    public List<T> items;

    public ListPageResult(DataListResults<T> results) {
        items = new ArrayList<T>();
        if (results.values != null) {
            items.addAll(results.values);
        }
        values = items;
        count = results.count;
        statusCode = results.statusCode;
        noMoreItem = results.noMoreItem;
        errorMsg = results.errorMsg;
    }
}
