/*
 * Shows one full-screen view on a black background with a close button drawn over it. The close
 * button is built and added once in the constructor. addVideoView then inserts the shown view at
 * index 0, beneath the button, after removing any earlier one, so at most one is held in
 * mVideoView. A close tap does not remove the view; it only hands it to the listener, which
 * decides what to do.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrovik.recipe.R;

/**
 * A layer over the whole screen that shows one view large, with a close button over it.
 */
public class OverlayVideoFrameLayout extends FrameLayout {

    public interface OnCloseListener {
        void onClose(View view);
    }

    private final ImageView mCloseView;
    private View mVideoView;
    private OnCloseListener mOnCloseListener;

    public OverlayVideoFrameLayout(Context context) {
        this(context, null);
    }

    public OverlayVideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mCloseView = new ImageView(context);
        mCloseView.setId(R.id.overlay_close);
        mCloseView.setImageResource(R.drawable.ic_close);
        // 12 dp turned into pixels, e.g. 36 px on a display of density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mCloseView.setPadding(padding, padding, padding, padding);
        addView(mCloseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until both a listener and a shown view are set.
                if (mOnCloseListener != null && mVideoView != null) {
                    mOnCloseListener.onClose(mVideoView);
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void addVideoView(View view) {
        removeVideoView();
        mVideoView = view;
        // Index 0 puts the view first in drawing order, so the close button added earlier stays on
        // top.
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
    }
}
