/*
 * Draws a frame between two vertical borders, shades the area outside it, and lets a touch drag
 * whichever border is nearer. mLeft and mRight hold the border positions in pixels from the left
 * edge. mRight is -1 until a size is known, and getRightInterval reads that as the full width.
 * Each move clamps the dragged border so the borders stay at least mMinInterval apart, then
 * redraws and reports both positions to the listener. Lifting or cancelling the touch reports the
 * end of the drag.
 */
package com.selrovik.recipe.aanewpage.VideoUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A frame over a strip of video thumbnails whose left and right borders the user drags to choose
 * a part of the video; the borders stay at least the minimum interval apart.
 */
public class ThumbnailView extends View {

    public interface OnScrollBorderListener {
        void onScrollBorder(float start, float end);

        void onScrollFinished();
    }

    private final Paint mPaint = new Paint();
    private final Paint mShadePaint = new Paint();
    private float mLeft;
    /**
     * -1 means not yet placed; onSizeChanged sets it to the width once the view is measured.
     */
    private float mRight = -1;
    private int mMinInterval;
    /**
     * Chosen on each ACTION_DOWN; true makes the following moves drag the left border, false the
     * right one.
     */
    private boolean mDraggingLeft;
    private OnScrollBorderListener mListener;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF8C00"));
        mPaint.setStrokeWidth(6);
        mShadePaint.setColor(Color.parseColor("#99000000"));
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        mListener = listener;
    }

    public void setMinInterval(int minInterval) {
        mMinInterval = minInterval;
    }

    /** The left border's distance from the left edge, px. */
    public float getLeftInterval() {
        return mLeft;
    }

    /** The right border's distance from the left edge, px. */
    public float getRightInterval() {
        return mRight < 0 ? getWidth() : mRight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first time, this places the right border at the right edge; when the view shrinks
        // past the border, it pulls the border back to the new width. A border inside the new
        // width is kept.
        if (mRight < 0 || mRight > w) {
            mRight = w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch x is clamped to [0, width], so a finger outside the view moves a border no
        // farther than an edge.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer border is picked, and a tie goes to the right one. Example: borders
                // at 100 and 500 with a touch at 250 give distances 150 and 250, so the left
                // border is dragged.
                mDraggingLeft = Math.abs(x - mLeft) < Math.abs(x - getRightInterval());
                // Returning true claims the gesture, so the following MOVE and UP events are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingLeft) {
                    // The left border can't come closer than the minimum interval to the right
                    // one. Example: right at 500, minimum 100, finger at 450 gives a left border
                    // at 400.
                    mLeft = Math.min(x, getRightInterval() - mMinInterval);
                } else {
                    // Example: left at 100, minimum 100, finger at 150 gives a right border at
                    // 200.
                    mRight = Math.max(x, mLeft + mMinInterval);
                }
                invalidate();
                if (mListener != null) {
                    mListener.onScrollBorder(mLeft, getRightInterval());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onScrollFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getRightInterval();
        canvas.drawRect(0, 0, mLeft, getHeight(), mShadePaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), mShadePaint);
        canvas.drawLine(mLeft, 0, mLeft, getHeight(), mPaint);
        canvas.drawLine(right, 0, right, getHeight(), mPaint);
        canvas.drawLine(mLeft, 0, right, 0, mPaint);
        canvas.drawLine(mLeft, getHeight(), right, getHeight(), mPaint);
    }
}
