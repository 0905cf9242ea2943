/*
 * Draws one dot per page of the attached pager and fills the dot of the selected page.
 * setViewPager registers this view as the pager's page listener and reads its current page. After
 * that, only onPageSelected changes the filled dot, so the dot jumps from page to page rather than
 * sliding with the scroll. The dot count is read from the pager's adapter on every measure and
 * every draw.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.selrovik.recipe.R;

/**
 * A row of dots under a pager, the dot of the page shown filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;
    private int mFillColor;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3 dp in pixels, and each dot gets a slot four radii wide: its own
        // diameter plus an equal gap.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mFillColor = getResources().getColor(R.color.indicator_selected);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the earlier pager so its page changes stop moving the filled dot.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        // The dot count can change with the pager, so the width is measured again.
        requestLayout();
        invalidate();
    }

    /**
     * The colour of the dot of the page shown.
     */
    public void setFillColor(int color) {
        mFillColor = color;
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 the radius is 6 px, so five pages need 5 * 24 = 120 px plus padding. The
        // extra pixel in the height covers what the int cast cuts off.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * mRadius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = mRadius * 4;
        // Centres the row in the full view width. At width 200 with five 24 px slots, left is (200
        // - 120) / 2 + 12 = 52, so the centres fall at 52, 76, 100, 124 and 148.
        float left = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? mFillColor : getResources().getColor(R.color.indicator_normal));
            canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
