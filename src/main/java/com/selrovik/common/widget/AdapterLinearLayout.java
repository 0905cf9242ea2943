/*
 * Shows every row of a BaseAdapter as direct children of a LinearLayout. setAdapter registers a
 * data observer, and any change or invalidation runs populate, which removes all rows, asks the
 * adapter for each row again and wires each one to the item click listener.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an adapter (no scrolling, no recycling), rebuilt when the
 * adapter's data changes; a tap on a row goes to the OnItemClickListener.
 */
public class AdapterLinearLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClicked(View parent, View view, int position, long id);
    }

    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both callbacks rebuild everything; there is no partial update.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering first stops the old adapter's changes from rebuilding rows after the
            // switch.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Marks the row at position as selected (and no other) until the rows are rebuilt.
     */
    public void setSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position out of range, such as -1, leaves no row selected; the mark is lost at the
            // next rebuild because the rows are new views.
            getChildAt(i).setSelected(i == position);
        }
    }

    private void populate() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter builds a fresh view for each row on every
            // rebuild.
            final View child = mAdapter.getView(i, null, this);
            // This replaces any click listener the adapter set on the row's root view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The id is read from the adapter at click time, not when the row was
                        // built.
                        mOnItemClickListener.onItemClicked(AdapterLinearLayout.this, v, position, mAdapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
