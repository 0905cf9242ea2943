package com.selrovik.recipe.page.widget;

import android.content.Context;

import java.util.Map;

/**
 * The list adapter of the page screens; the layout config is given under the name each screen
 * uses: setItemStyle, setMenuEntry or setEntry.
 */
public class DataListAdapter<E> extends CommonPopupWidget<E> {

    public DataListAdapter(String url, Map<String, String> params) {
        super(url, params);
    }

    public DataListAdapter(Context context, String url, Map<String, String> params) {
        super(context, url, params);
    }

    public DataListAdapter(Context context, String url, Map<String, String> params, ItemLayoutConfig config) {
        super(context, url, params, config);
    }

    public void setItemStyle(ItemLayoutConfig config) {
        setMenuEntry(config);
    }

    public void setMenuEntry(ItemLayoutConfig config) {
        setEntry(config);
    }

    public void setEntry(ItemLayoutConfig config) {
        mItemLayoutConfig = config;
    }
}
