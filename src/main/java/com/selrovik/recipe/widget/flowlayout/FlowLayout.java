package com.selrovik.recipe.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout the tag lists are made of: rows of children, as com.selrovik.common.widget's.
 */
public class FlowLayout extends com.selrovik.common.widget.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
