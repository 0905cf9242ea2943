package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image whose height follows its width (height = width * ratio; a ratio of 0 or less leaves
 * the height to the layout). Unless told to retain it, it lets go of its picture when it leaves
 * the window.
 */
public class RatioImageView extends ImageView {
    private float mRatio;
    private boolean mRetainBitmap;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    public void setRetainBitmap(boolean retainBitmap) {
        mRetainBitmap = retainBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mRetainBitmap) {
            setImageDrawable(null);
        }
    }
}
