/*
 * Styles the TabPageIndicator's tabs and draws its lines itself. setViewPager and onPageSelected
 * record the selected page in mSelected. styleTabs then recolours every tab, and onDraw paints a
 * full-width underline and an indicator under the selected tab. Colours and heights stay 0 until
 * their setters run, so nothing visible is drawn before then.
 */
package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

/**
 * The tabs of a rank's pages: the selected tab's text in the text colour with a line under it,
 * the others in the not-selected colour, over a thin line across the strip.
 */
public class RankSlidingTabStrip extends TabPageIndicator {
    private final Paint mPaint = new Paint();
    private int mIndicatorColor;
    private int mIndicatorHeight;
    private int mUnderlineColor;
    private int mUnderlineHeight;
    private int mTextSize;
    private int mTabTextColor;
    private int mTabTextNotSelectedColor;
    private int mSelected;

    public RankSlidingTabStrip(Context context) {
        this(context, null);
    }

    public RankSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip is a ViewGroup, which skips onDraw by default; without this the lines are
        // never painted.
        setWillNotDraw(false);
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setUnderlineColorResource(int colorRes) {
        mUnderlineColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        mUnderlineHeight = height;
        invalidate();
    }

    /**
     * The tabs' text size in pixels.
     */
    public void setTextSize(int size) {
        mTextSize = size;
        styleTabs();
    }

    public void setTextColorResource(int colorRes) {
        mTabTextColor = getResources().getColor(colorRes);
        styleTabs();
    }

    public void setmTabTextNotSelectedColor(int color) {
        mTabTextNotSelectedColor = color;
        styleTabs();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // The selection is stored before super builds the tabs, and styleTabs runs afterwards so
        // the new tabs get their colours.
        mSelected = viewPager.getCurrentItem();
        super.setViewPager(viewPager);
        styleTabs();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        // The tabs are recoloured and redrawn before the call is handed on, so the indicator moves
        // to the new tab.
        styleTabs();
        invalidate();
        super.onPageSelected(position);
    }

    private ViewGroup tabs() {
        return (ViewGroup) getChildAt(0);
    }

    private void styleTabs() {
        ViewGroup tabs = tabs();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // A size of 0, the default, keeps each tab's own text size.
            if (mTextSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            tab.setTextColor(i == mSelected ? mTabTextColor : mTabTextNotSelectedColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        // The canvas is in scrolled content coordinates, so offsetting by getScrollX keeps the
        // underline across the visible width while the tabs scroll.
        canvas.drawRect(getScrollX(), height - mUnderlineHeight, getScrollX() + getWidth(), height, mPaint);
        ViewGroup tabs = tabs();
        // This skips the indicator when the selection lies past the tabs, such as before they are
        // built. The tab's edges are taken from the tab row, child 0.
        if (mSelected < tabs.getChildCount()) {
            View tab = tabs.getChildAt(mSelected);
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mPaint);
        }
    }
}
