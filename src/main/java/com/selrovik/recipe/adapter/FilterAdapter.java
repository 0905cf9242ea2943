/*
 * Shows each filter choice as a text row whose selected state mirrors the choice's select flag. A
 * tap rewrites the flags so only the tapped choice is set and redraws the list. It then passes the
 * position to the listener, so the listener sees the new selection already stored. The flags live
 * in the list passed in, which the caller shares.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.HDFilterData;

import java.util.List;

/**
 * The choices of a list filter in a drop-down; the picked one is marked and a tap picks another
 * and tells the listener.
 */
public class FilterAdapter extends BaseAdapter {

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    private final Context mContext;
    private final List<HDFilterData> mList;
    private FilterSelectListener mListener;

    public FilterAdapter(Context context, List<HDFilterData> list) {
        mContext = context;
        mList = list;
    }

    public void setOnFilterSelectListener(FilterSelectListener listener) {
        mListener = listener;
    }

    /**
     * Marks the choice at position as the picked one.
     */
    public void setSelectedPosition(int position) {
        // Every other choice is cleared, so at most one stays picked; a position outside the list
        // clears them all.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HDFilterData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so the layout's root must be a TextView. Text,
        // selected state and click listener are all set again for the new position.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.filter_item, parent, false));
        HDFilterData data = mList.get(position);
        view.setText(data.getTitle());
        view.setSelected(data.isSelect());
        // A new listener is attached on each bind so the captured position matches the row's
        // current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (mListener != null) {
                    mListener.onFilterSelected(position);
                }
            }
        });
        return view;
    }
}
