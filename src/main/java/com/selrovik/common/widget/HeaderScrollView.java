/*
 * Scrolls its own content, the header stacked above the scrollable view, by scrollY from 0 to the
 * header's height. onInterceptTouchEvent watches each gesture and takes it over once it passes the
 * touch slop in a direction this view should handle; from then on onTouchEvent moves scrollY with
 * the finger. onMeasure makes the scrollable view exactly as tall as this view, so once the header
 * is gone the list fills it.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A header above a scrollable view (a list) that is as tall as this view. Dragging up first
 * scrolls the header away, then the list scrolls; dragging down brings the header back once the
 * list is at its top. The factory makes both views.
 */
public class HeaderScrollView extends LinearLayout {

    public interface Factory {
        View createScrollableView(LayoutInflater inflater, ViewGroup container);

        View createHeaderView(LayoutInflater inflater, ViewGroup container);
    }

    private View mHeaderView;
    private View mScrollableView;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFactory(Factory factory) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mHeaderView = factory.createHeaderView(inflater, this);
        mScrollableView = factory.createScrollableView(inflater, this);
        addView(mHeaderView);
        addView(mScrollableView);
        // Starts with the header fully shown.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScrollableView != null) {
            LayoutParams lp = (LayoutParams) mScrollableView.getLayoutParams();
            // Measured again after super to override the LinearLayout's fit: full inner height,
            // with width from its own layout params.
            mScrollableView.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    private int getMaxScroll() {
        // A missing or gone header yields 0, which pins scrollY at 0.
        return mHeaderView == null || mHeaderView.getVisibility() == GONE ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    // Up: the finger rises while part of the header still shows. Down: the finger
                    // falls, the header is partly hidden and the list is already at its top. Any
                    // other move is left to the children.
                    boolean up = dy < 0 && getScrollY() < getMaxScroll();
                    boolean down = dy > 0 && getScrollY() > 0 && !canScrollUp(mScrollableView);
                    if (up || down) {
                        mDragging = true;
                        // Tracking restarts here, so the slop already covered does not show up as
                        // a jump.
                        mLastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Claiming the down keeps the rest of the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: scrollY 50, last y 400, now 380 gives target 70, hiding 20 more pixels
                // of header; the result is clamped to 0 through the header's height.
                int target = (int) (getScrollY() + mLastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(getMaxScroll(), target)));
                mLastY = ev.getY();
                return true;
            default:
                mDragging = false;
                return true;
        }
    }

    /**
     * True when the view or any visible descendant can still scroll up, so a list wrapped in other
     * layouts is found.
     */
    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
