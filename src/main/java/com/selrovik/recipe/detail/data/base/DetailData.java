/*
 * Base for detail items, holding a uiType string and the UiChangeListener that subclasses notify
 * from their showData callbacks.
 */
package com.selrovik.recipe.detail.data.base;

import com.selrovik.recipe.detail.UiChangeListener;

public abstract class DetailData implements UiDetailItem {
    private static final long serialVersionUID = 1L;

    public String uiType;
    protected UiChangeListener mOnUiChangeListener;

    public void setOnUiChangeListener(UiChangeListener onUiChangeListener) {
        mOnUiChangeListener = onUiChangeListener;
    }
}
