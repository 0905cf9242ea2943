/*
 * Makes a ListView act as a nested scrolling child, so that an enclosing nested scrolling parent
 * can take part of each vertical drag before and after the list scrolls. The overridden
 * NestedScrollingChild methods all forward to one NestedScrollingChildHelper. onTouchEvent drives
 * the protocol: it starts nested scrolling on down, dispatches pre-scroll and scroll on each move,
 * and stops on up or cancel.
 */
package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NestedListView extends ListView implements NestedScrollingChild {

    /**
     * Must exist before setNestedScrollingEnabled runs, because that override forwards to it;
     * initNestedScrolling therefore creates it first.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * Total distance the view has shifted in the window during the current gesture. It is added to
     * each event so that super.onTouchEvent sees coordinates that stay steady on screen.
     */
    private int nestedOffsetY;
    /**
     * Y of the previous touch in view coordinates, corrected by window shifts so the next delta is
     * not counted twice.
     */
    private int lastMotionY;

    /**
     * Reused out-parameters for the helper, where index 1 holds the vertical value: windowOffset
     * receives how far the view moved in the window, and scrollConsumed receives the pixels the
     * parent took during pre-scroll.
     */
    private final int[] windowOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    public NestedListView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean ret = false;
        // Works on a copy, so offsetLocation leaves the caller's event unchanged.
        MotionEvent event = MotionEvent.obtain(e);
        int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated offset.
            nestedOffsetY = 0;
        }

        // eventY is read before the offset is applied, so lastMotionY tracks raw view coordinates.
        int eventY = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ret = super.onTouchEvent(event);
                lastMotionY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up. For example, last 500 and now 480
                // give deltaY 20.
                int deltaY = lastMotionY - eventY;
                // NestedPreScroll
                if(dispatchNestedPreScroll(0, deltaY, scrollConsumed, windowOffset)) {
                    // If the parent took, say, 12 of 20 pixels, deltaY drops to 8 and the tracking
                    // values absorb how far the view moved on screen.
                    deltaY -= scrollConsumed[1];
                    lastMotionY = eventY - windowOffset[1];
                    event.offsetLocation(0, -windowOffset[1]);
                    nestedOffsetY += windowOffset[1];
                }

                ret = super.onTouchEvent(event);

                // NestedScroll
                if(dispatchNestedScroll(0, windowOffset[1], 0, deltaY, windowOffset)) {
                    event.offsetLocation(0, windowOffset[1]);
                    nestedOffsetY += windowOffset[1];
                    lastMotionY -= windowOffset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ret = super.onTouchEvent(event);
                // Ending the gesture stops nested scrolling, and the next ACTION_DOWN starts it
                // again.
                stopNestedScroll();
                break;
        }

        return ret;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
