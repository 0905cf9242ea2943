/*
 * Holds a popup that is built from XML, and keeps direct references to two of its children once
 * inflation ends: a DataRecycledLayout and a close view.
 */
package com.selrovik.recipe.page.recipe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

public class RecipeStepsPopupView extends LinearLayout {

    private DataRecycledLayout recycledLayout;
    private View closeView;

    public RecipeStepsPopupView(Context context) {
        super(context);
    }

    public RecipeStepsPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipeStepsPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RecipeStepsPopupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null when the inflated layout has no view with that id, and then
        // the field stays null. The cast throws ClassCastException if the view with that id is of
        // another type.
        recycledLayout = (DataRecycledLayout) findViewById(R.id.data_recycled_layout);
        closeView = findViewById(R.id.close);
    }
}
