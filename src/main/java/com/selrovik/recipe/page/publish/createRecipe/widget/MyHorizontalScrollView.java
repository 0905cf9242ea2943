/*
 * Horizontal scroll view that hands every scroll position change, with its arguments unchanged, to
 * a single listener.
 */
package com.selrovik.recipe.page.publish.createRecipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells a listener where it has scrolled to.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private ScrollListener mListener;

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener: a new call replaces the old one, and null stops the forwarding.
     */
    public void setOnScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own handling is done before the listener sees the new
        // offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
