package com.selrovik.recipe.menu.callback;

import com.selrovik.recipe.page.widget.PureDataWidget;

import java.util.Map;

/**
 * The paging fields of a page's list module: the offset of the page and its size.
 */
public class MenuParameterCallback implements PureDataWidget.ParameterCallback {

    @Override
    public void putPageParameters(Map<String, String> params, int offset, int limit) {
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
    }
}
