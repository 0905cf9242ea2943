package com.selrovik.recipe.ui.data;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the row to its middle once it has been laid out.
 */
class ScrollToMiddleRunnable implements Runnable {
    private final MiddleFlowData mData;
    private final HorizontalScrollView mScrollView;
    private final ViewGroup mGroup;

    ScrollToMiddleRunnable(MiddleFlowData data, HorizontalScrollView scrollView, ViewGroup group) {
        mData = data;
        mScrollView = scrollView;
        mGroup = group;
    }

    @Override
    public void run() {
        mData.scrollToMiddle(mScrollView, mGroup);
    }
}
