/*
 * Makes horizontal paging switchable: while the flag is false, the pager neither intercepts nor
 * handles touches, so they pass to its children or its parent instead.
 */
package com.selrovik.recipe.detail.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selrovik.common.widget.ViewPagerCompat;

public class ScrollViewPager extends ViewPagerCompat {

    /**
     * Starts true, so the pager pages normally until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
