/*
 * Holds a flat list of data set holders and shows each one as a RecyclerView row. A row's view
 * type is the ordinal of the DataSetType that DataSetUiTypeUtil picks for its holder.
 * onCreateViewHolder turns that ordinal back into the type so it can inflate the type's layout,
 * and onBindViewHolder lets the holder fill the row.
 */
package com.selrovik.recipe.dataset;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a page of content modules: each holder in the layout of its DataSetType, the view
 * type being the type's ordinal.
 */
public class DataSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<DataSetHolder> mHolders = new ArrayList<DataSetHolder>();

    /**
     * Copies the given holders into this list, replacing the old ones, then redraws every row; the
     * caller's list object is not kept.
     */
    public void setHolders(List<DataSetHolder> holders) {
        mHolders.clear();
        mHolders.addAll(holders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return DataSetUiTypeUtil.getDataSetType(mHolders.get(position)).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always an ordinal returned by getItemViewType, so indexing values() gets
        // back the same DataSetType.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(DataSetUiTypeUtil.DataSetType.values()[viewType].layoutRes, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding always passes false here, so the holder loads pictures without waiting for the
        // list to stop.
        mHolders.get(position).show(holder.itemView, false);
    }
}
