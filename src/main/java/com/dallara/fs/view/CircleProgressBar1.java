/*
 * Shows a countdown as plain text: setProgress writes maxValue - progress with no clamping, so
 * with max 30 a progress of 10 shows 20 and 35 shows -5, and maxValue is 0 until setMax is called.
 */
package com.dallara.fs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallara.fs.widget.ProgressView;

/**
 * 文字形式的倒计时进度条，是个Text
 */
public class CircleProgressBar1 extends TextView implements ProgressView {

    public int maxValue;

    public CircleProgressBar1(Context context) {
        this(context, null);
    }

    public CircleProgressBar1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public void setMax(int max) {
        maxValue = max;
    }

    @Override
    public void setProgress(int progress) {
        int text = maxValue - progress;
        this.setText(String.valueOf(text));
    }
}
