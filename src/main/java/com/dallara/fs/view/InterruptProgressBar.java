/*
 * Shows a countdown as remaining seconds with a 秒 suffix in an inflated layout, and reveals the
 * divider and the close view once progress reaches 6.
 */
package com.dallara.fs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallara.fs.widget.ProgressView;
import com.dallara.sdk.R;

/**
 * 倒计时进度条，进度达到6后显示分隔线和关闭按钮
 */
public class InterruptProgressBar extends LinearLayout implements ProgressView {

    public TextView remainTimeText;
    public View divider;
    public View closeView;

    //总秒数
    public int max = 30;

    public InterruptProgressBar(Context context) {
        this(context, null);
    }

    public InterruptProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterruptProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.xm_reward_interrupt_progressbar, this, true);
        remainTimeText = (TextView) findViewById(R.id.tv_remain_time);
        divider = findViewById(R.id.xm_divider);
        closeView = findViewById(R.id.xm_tv_close);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setProgress(int p) {
        // Clamping to 0..max means that, with max 30, p = 6 shows 24秒 and reveals the close view,
        // and p = 40 shows 0秒.
        if (p < 0) {
            p = 0;
        }
        if (p > max) {
            p = max;
        }

        // Once shown, the divider and close view stay visible, because nothing in this class hides
        // them again, even if progress later drops below 6.
        if (p >=6) {
            divider.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
        }

        if (p <= max) {
            remainTimeText.setText((max - p) + "秒");
        }
    }

}
