package com.selrovik.recipe.page.widget;

import android.content.Context;

import java.util.Map;

/**
 * A DataAdapter whose rows' layouts may come from an ItemLayoutConfig.
 */
public class CommonPopupWidget<E> extends DataAdapter<E> {

    /**
     * Chooses the layout of the rows it knows.
     */
    public interface ItemLayoutConfig {
        /**
         * The layout for the item, or 0 when this config has none for it.
         */
        int getItemLayout(Object item);
    }

    protected ItemLayoutConfig mItemLayoutConfig;

    public CommonPopupWidget(String url, Map<String, String> params) {
        super(url, params);
    }

    public CommonPopupWidget(Context context, String url, Map<String, String> params) {
        super(context, url, params);
    }

    public CommonPopupWidget(Context context, String url, Map<String, String> params, ItemLayoutConfig config) {
        super(context, url, params);
        mItemLayoutConfig = config;
    }

    @Override
    protected int defaultLayout(Object item) {
        int layout = mItemLayoutConfig == null ? 0 : mItemLayoutConfig.getItemLayout(item);
        return layout != 0 ? layout : super.defaultLayout(item);
    }
}
