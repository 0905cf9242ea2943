/*
 * A BottomView that adds nothing of its own. Each of its three constructors passes its arguments
 * straight to BottomView's.
 */
package com.selrovik.recipe.page.mvp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom bar of a detail page.
 */
public class DetailBottomView extends BottomView {

    public DetailBottomView(Context context) {
        super(context);
    }

    public DetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
