package com.selrovik.recipe.page.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a detail page: each row in the layout its kind gives (the layout is the view type)
 * and filled by the row itself.
 */
public abstract class RowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mRows = new ArrayList<T>();

    public void setRows(List<? extends T> rows) {
        mRows.clear();
        mRows.addAll(rows);
        notifyDataSetChanged();
    }

    protected abstract int getLayout(T row);

    protected abstract void bind(T row, View view, int position);

    @Override
    public int getItemViewType(int position) {
        return getLayout(mRows.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(mRows.get(position), holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }
}
