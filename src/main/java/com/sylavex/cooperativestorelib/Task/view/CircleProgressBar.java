/*
 * Draws a circular progress ring: a full background ring, with an arc in the ring color on top
 * that starts at the top and covers progress divided by totalProgress of a full turn. The
 * constructor reads the stroke width and colors from XML first and then builds both paints from
 * them, so loadAttributes must run before initPaints. setProgress stores the value and redraws,
 * while setTotalProgress only stores it, so a new total shows at the next redraw.
 */
package com.sylavex.cooperativestorelib.Task.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylavex.cooperativestorelib.R;

public class CircleProgressBar extends View {

    public int progress;
    /**
     * Divisor for progress; with the default of 100, progress reads as a percentage.
     */
    public int totalProgress = 100;

    public Paint foregroundPaint, backgroundPaint;
    /**
     * Pixel width shared by both rings.
     */
    public float strokeWidth;

    public int bgRingColor, ringColor;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setDither(true);
        foregroundPaint.setColor(ringColor);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        // The round cap gives rounded ends to the progress arc.
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setStrokeWidth(strokeWidth);


        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(bgRingColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        a.getDimension(R.styleable.CircleProgressbar_hp_radius, 80F);
        strokeWidth = a.getDimension(R.styleable.CircleProgressbar_hp_strokeWidth, 10F);
        // Color ints are ARGB, and 0xFF0000 has a zero alpha byte, so a missing color attribute
        // gives a transparent ring.
        ringColor = a.getColor(R.styleable.CircleProgressbar_hp_ringColor, 0xFF0000);
        bgRingColor = a.getColor(R.styleable.CircleProgressbar_hp_bgringColor, 0xFF0000);
        a.getColor(R.styleable.CircleProgressbar_hp_textColor, 0xFFFFFF);
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A negative progress draws nothing at all, including the background ring.
        if (progress >= 0) {
            // The oval is inset 10 pixels from each edge.
            RectF oval = new RectF(10, 10, getWidth() - 10, getHeight() - 10);
            canvas.drawArc(oval, 0, 0, false, foregroundPaint);
            // Angle 0 is at 3 o'clock and angles grow clockwise, so -90 starts at the top.
            canvas.drawArc(oval, -90, 360, false, backgroundPaint);
            // Casting to float avoids integer division, which would give 0 for any progress below
            // the total; for example, 25 of 100 gives 0.25 × 360 = 90 degrees, from the top to 3
            // o'clock.
            canvas.drawArc(oval, -90, ((float) progress / totalProgress) * 360, false, foregroundPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate can be called off the UI thread.
        postInvalidate();
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
}
