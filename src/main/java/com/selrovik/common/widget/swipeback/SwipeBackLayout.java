/*
 * Wraps the window's content view in a frame and moves it sideways with a ViewDragHelper that
 * tracks only the left edge. A drag that starts at that edge moves the content between 0 and the
 * layout's width; on release it settles back or off to the right, and when its left reaches the
 * width the activity finishes with no exit animation. computeScroll drives the settling frame by
 * frame, and scrollToFinishActivity starts the same slide without a touch.
 */
package com.selrovik.common.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; dragging it from the left edge past a third of its width (or
 * flinging it right) slides it away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    /**
     * Set once by scrollToFinishActivity and never cleared, so later calls do nothing.
     */
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the wrapped content can be captured, and only when the touch began at the
                // left edge; mContentView is null until attachToActivity, so nothing is captured
                // before it.
                return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper count horizontal movement past the touch slop
                // as a drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its own place and the right edge; with a width of
                // 1080, a left of -30 becomes 0 and 1200 becomes 1080.
                return Math.min(getWidth(), Math.max(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The clamp caps left at the width, so this fires only at the very end of a drag
                // or settle; the isFinishing check stops finish from running again as more
                // position changes arrive.
                if (left >= getWidth() && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling, or a position past a third of the width, sends the content
                // off: with width 1080 and no velocity, release at 400 goes to 1080 (400 > 360)
                // and release at 300 goes back to 0.
                int left = xvel > 0 || releasedChild.getLeft() > getWidth() / 3 ? getWidth() : 0;
                mDragHelper.settleCapturedViewAt(left, 0);
                // The invalidate leads to computeScroll, which keeps the settle moving.
                invalidate();
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The decor's first child is taken as the content; it must be removed before addView,
        // since a view can have only one parent, and this layout then joins the decor in its
        // place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        if (mContentView != null && !mFinishing) {
            mFinishing = true;
            mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting.
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when no view is captured.
        return true;
    }

    @Override
    public void computeScroll() {
        // true while a settle is still moving; each frame posts another until the content reaches
        // its target.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
