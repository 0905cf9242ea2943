/*
 * Writes paging into a request's parameters as decimal strings under DataAdapter's offset and
 * limit keys.
 */
package com.selrovik.recipe.menu.paging;

import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.PureDataWidget;

import java.util.Map;

/**
 * Pages by "offset" and "limit".
 */
public class DefaultPageParameterCallback implements PureDataWidget.ParameterCallback {

    @Override
    public void putPageParameters(Map<String, String> params, int offset, int limit) {
        // Replaces any earlier values; for example, offset 40 and limit 20 become "40" and "20".
        params.put(DataAdapter.KEY_OFFSET, String.valueOf(offset));
        params.put(DataAdapter.KEY_LIMIT, String.valueOf(limit));
    }
}
