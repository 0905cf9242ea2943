/*
 * Base adapter for lists that end in one extra row after the data: the count is always the data
 * size plus one, so position size() is that extra row.
 */
package com.selrovik.recipe.page.publish.createRecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A list of a recipe's entries followed by one "add" row.
 */
public abstract class AddRowAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    protected final Context mContext;
    protected List<T> mData;

    /**
     * data may be null; size() treats null as empty, which leaves only the extra row.
     */
    AddRowAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Keeps the given list itself rather than a copy, so the adapter reads its later contents on
     * each bind.
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    protected int size() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        return size() + 1;
    }
}
