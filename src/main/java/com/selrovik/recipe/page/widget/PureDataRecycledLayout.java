package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The DataRecycledLayout that page screens declare for a PureDataWidget.
 */
public class PureDataRecycledLayout extends DataRecycledLayout {

    public PureDataRecycledLayout(Context context) {
        super(context);
    }

    public PureDataRecycledLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
