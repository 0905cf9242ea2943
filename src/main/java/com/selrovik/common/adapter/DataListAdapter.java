package com.selrovik.common.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the given list itself: changes to the list show after
 * notifyDataSetChanged(). Subclasses make the rows.
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
    protected List<T> list;

    public DataListAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
