/*
 * Draws a bar one page-share wide, placed by the page and offset the callbacks report. Scroll
 * callbacks set both the page and the offset, page selection sets the offset back to zero, and the
 * idle scroll state starts the fade. Each callback updates this view first and then forwards to
 * the listener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line under a row of tabs that follows the pager, one page wide. It is fed the page changes
 * by the tab row (TabPageIndicator.setOnPageChangeListener), so it does not listen to the pager
 * itself, and passes them on to its own listener. With fades, the line fades out while the pager
 * rests.
 */
public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {
    /**
     * Milliseconds between the pager going idle and the start of the fade.
     */
    private static final int FADE_DELAY = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mFades = true;
    private int mCurrentPage;
    private float mPositionOffset;

    public UnderlinePageIndicatorEx(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF33B5E5);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        // The bar rests on the current page until the first scroll callback arrives.
        mPositionOffset = 0;
        invalidate();
    }

    public void setFades(boolean fades) {
        mFades = fades;
        // Stops a running fade and shows the bar fully, whichever way fading is switched.
        animate().cancel();
        setAlpha(1f);
    }

    public void setSelectedColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Each page gets an equal share of the width inside the padding, and the bar moves by
        // positionOffset of one share. With 300 px and three pages a share is 100 px, so page 1 at
        // offset 0.5 draws from 150 to 250, plus the left padding.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + width * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost page the pager shows, and positionOffset runs from 0 toward 1
        // as the next page comes in.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            // Any movement cancels a pending or running fade and shows the bar at once.
            animate().cancel();
            setAlpha(1f);
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPositionOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mFades && state == ViewPager.SCROLL_STATE_IDLE) {
            // Fades to transparent once the delay has passed; the next scroll cancels the fade.
            animate().alpha(0f).setStartDelay(FADE_DELAY);
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
