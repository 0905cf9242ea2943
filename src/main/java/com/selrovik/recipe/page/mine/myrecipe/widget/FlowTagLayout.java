/*
 * A FlowLayout that keeps its adapter and adds a click listener to each child that the base layout
 * builds from it. The tag listener is read at click time, so it may be set before or after
 * setAdapter.
 */
package com.selrovik.recipe.page.mine.myrecipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.selrovik.common.widget.FlowLayout;

/**
 * Tags from an adapter in rows that wrap; a tap on one goes to the listener with its position.
 */
public class FlowTagLayout extends FlowLayout {
    private ListAdapter mAdapter;
    private OnTagClickListener mListener;

    public interface OnTagClickListener {
        void onTagClick(FlowTagLayout parent, View view, int position);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
        // Runs after super.setAdapter so that the children already exist; the child index i is the
        // position the listener receives.
        for (int i = 0; i < getChildCount(); i++) {
            // Copied into a final local because the anonymous listener can only capture final
            // values.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTagClick(FlowTagLayout.this, v, position);
                    }
                }
            });
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }
}
