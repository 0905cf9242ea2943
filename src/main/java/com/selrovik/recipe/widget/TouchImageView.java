/*
 * An ImageView drawn through its own Matrix. On measure it scales the drawable to fit the view
 * while keeping its aspect ratio, centres it, and records the fitted size in contentWidth and
 * contentHeight. fixTrans then clamps the matrix translation so the scaled content, contentWidth
 * or contentHeight times saveScale, cannot be moved past the view edges. Touch and pinch events go
 * to TouchImageTouchListener and TouchImageScaleListener, which are handed this instance.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    Matrix matrix;

    int mode = 0;

    @NonNull
    PointF lastTouch = new PointF();

    @NonNull
    PointF startTouch = new PointF();

    float saveScale = 1f;

    float minScale = 1f;

    float maxScale = 3f;

    float[] matrixValues;

    int viewWidth, viewHeight;

    ScaleGestureDetector mScaleDetector;

    Context mContext;

    int prevViewWidth, prevViewHeight;

    /**
     * The image size at scale 1 after fitting, set only in onMeasure; fixTrans multiplies it by
     * saveScale.
     */
    protected float contentWidth, contentHeight;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this.mContext = context;
        mScaleDetector = new ScaleGestureDetector(mContext, new TouchImageScaleListener(this));
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The MATRIX scale type makes the ImageView draw with the image matrix instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new TouchImageTouchListener(this));
    }

    /**
     * Returns the correction to add to translation delta so the content stays in range. Content
     * larger than the view (view 100, content 300) must keep delta in [-200, 0]: delta 50 gives
     * -50 and delta -250 gives 50. Smaller content (content 60) may sit anywhere in [0, 40]: delta
     * -5 gives 5. Inside the range the result is 0.
     */
    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        float contentTrans;
        float viewTrans;
        if (contentSize <= viewSize) {
            contentTrans = 0;
            viewTrans = viewSize - contentSize;
        } else {
            contentTrans = viewSize - contentSize;
            viewTrans = 0;
        }

        if (delta < contentTrans) {
            return -delta + contentTrans;
        }
        if (delta > viewTrans) {
            return -delta + viewTrans;
        }
        return 0;
    }

    void fixTrans() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixDragTrans(transX, viewWidth, contentWidth * saveScale);
        float fixTransY = getFixDragTrans(transY, viewHeight, contentHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    float getAxisOffset(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Runs only for a non-zero measured size and records that size as the previous one.
        if (!(prevViewHeight == viewWidth && prevViewHeight == viewHeight) && viewWidth != 0 && viewHeight != 0) {
            prevViewHeight = viewHeight;
            prevViewWidth = viewWidth;

            // Refits only at scale 1. When the image is zoomed, the current matrix is kept and
            // only its translation is clamped below.
            if (saveScale == 1) {
                // Fit the drawable into the view and centre it
                Drawable drawable = getDrawable();
                // With no drawable or a zero intrinsic size there is nothing to fit, and the
                // method returns before fixTrans.
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
                    return;
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                float scaleX = (float) viewWidth / bmWidth;
                float scaleY = (float) viewHeight / bmHeight;
                // Example: a 400x300 view and a 200x200 drawable give scaleX 2 and scaleY 1.5. The
                // smaller value, 1.5, fits both axes, so the image is drawn at 300x300 with 50 px
                // left and right and 0 top and bottom. contentWidth and contentHeight both become
                // 300.
                float scale = Math.min(scaleX, scaleY);

                matrix.setScale(scale, scale);

                float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
                float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
                redundantYSpace /= (float) 2;
                redundantXSpace /= (float) 2;

                matrix.postTranslate(redundantXSpace, redundantYSpace);

                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);

                setImageMatrix(matrix);
            }
            fixTrans();
        }
    }

    /**
     * Replaces the upper zoom bound, which starts at 3 against a minimum of 1.
     */
    public void setMaxZoom(float max) {
        maxScale = max;
    }
}
