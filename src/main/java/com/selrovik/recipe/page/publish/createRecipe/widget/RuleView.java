package com.selrovik.recipe.page.publish.createRecipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A ruler inside a horizontal scroll view: one tick per step of precision up to max, with half a
 * screen of blank on each side, so the tick under the middle of the screen is the value. The
 * value is given in tens of ticks (ticks / 10).
 */
public class RuleView extends View {
    private static final int TICK_DP = 10;

    private final Paint mPaint = new Paint();
    private final float mTick;
    private int mTicks = 100;
    private HorizontalScrollView mScrollView;
    private ValueChangeListener mListener;

    public interface ValueChangeListener {
        void onValueChanged(float value);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTick = TICK_DP * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.GRAY);
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void setOnValueChangeListener(ValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * A ruler from 0 to max in steps of precision.
     */
    public void setScale(int max, double precision) {
        mTicks = precision > 0 ? (int) Math.round(max / precision) : 0;
        requestLayout();
        invalidate();
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mListener != null) {
            mListener.onValueChanged(Math.round(l / mTick) / 10f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screen = getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension((int) (mTicks * mTick) + screen, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = getResources().getDisplayMetrics().widthPixels / 2f;
        for (int i = 0; i <= mTicks; i++) {
            float x = start + i * mTick;
            canvas.drawLine(x, 0, x, i % 10 == 0 ? getHeight() / 2f : getHeight() / 4f, mPaint);
        }
    }
}
