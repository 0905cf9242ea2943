/*
 * Lays out one view per adapter item as tags in flowing rows. setAdapter clears earlier tags, asks
 * the adapter for each view and gives it an 8dp gap on the right and below. Taps go to whichever
 * listener is set at tap time, so the listener may be set before or after the adapter.
 */
package com.selrovik.recipe.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter; a tap on a tag tells the listener its position.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener mListener;
    /**
     * 8dp in whole pixels, truncated by the cast: density 2.0 gives 16, density 1.5 gives 12.
     */
    private final int mGap;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = getTagView(adapter, i);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener's boolean result is not used here.
                        mListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, mGap, mGap);
            addView(tag, params);
        }
    }

    /**
     * Binds the adapter's item type to T so that getItem's result can be handed to getView of a
     * TagAdapter<?>.
     */
    private <T> View getTagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }
}
