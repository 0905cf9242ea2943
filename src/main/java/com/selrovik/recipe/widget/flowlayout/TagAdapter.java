package com.selrovik.recipe.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * The tags of a TagFlowLayout, each shown by the view getView makes.
 */
public abstract class TagAdapter<T> {
    private final List<T> mData;

    public TagAdapter(List<T> data) {
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
