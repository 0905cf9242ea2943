package com.selrovik.recipe.dataset;

import com.selrovik.recipe.data.DataSetItem;

/**
 * Shows one data set item; DataSetUiTypeUtil picks the holder class by the item's uiType and
 * class, and the holder is given its item.
 */
public class DataSetHolder {
    private DataSetItem mItem;

    public DataSetItem getItem() {
        return mItem;
    }

    public void setItem(DataSetItem item) {
        mItem = item;
    }
}
