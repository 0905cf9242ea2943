package com.selrovik.recipe.vms;

import android.view.View;

import com.selrovik.recipe.data.DataSetItem;

/**
 * A row of a data set list: its item, and how the row's view is filled from it.
 */
public class DataSetItemWrapper<T extends DataSetItem> {
    private T mData;

    public DataSetItemWrapper(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /**
     * The address of a video the row plays while it is in view, or null.
     */
    public String getVideoUrl() {
        return null;
    }

    public void bindView(View view, int position) {
    }
}
