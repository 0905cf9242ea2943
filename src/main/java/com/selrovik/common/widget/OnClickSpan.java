package com.selrovik.common.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A span of text that hands its clicks to a listener.
 */
public class OnClickSpan extends ClickableSpan {
    private final View.OnClickListener mListener;

    public OnClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }
}
