/*
 * Passes every scroll position change on to one optional listener, after the scroll view has
 * handled it.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells a listener each time it scrolls.
 */
public class ScrollViewWithListener extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanging(int x, int y, int oldX, int oldY);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the callbacks.
     */
    private OnScrollListener mOnScrollListener;

    public ScrollViewWithListener(Context context) {
        super(context);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The super call runs first; x and y are the new scroll offsets, oldX and oldY the
        // previous ones.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanging(x, y, oldX, oldY);
        }
    }
}
