package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The DataRecycledLayout that page screens declare for a PureDataWidget. A fixed height given to
 * its list (its layout params) is the layout's own height.
 */
public class PureDataRecycledLayout extends DataRecycledLayout {

    public PureDataRecycledLayout(Context context) {
        super(context);
    }

    public PureDataRecycledLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getRecycledView().getLayoutParams().height;
        if (height >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
