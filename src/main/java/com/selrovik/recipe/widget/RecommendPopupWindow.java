/*
 * Wraps a RecommendOptionsView in a focusable drop-down popup. show fills the options and anchors
 * the window, and a pick dismisses the window before the caller's listener hears it.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.selrovik.recipe.R;

/**
 * Drops the store's ordering options down under the button; picking one closes it.
 */
public class RecommendPopupWindow extends PopupWindow {
    private final RecommendOptionsView mOptionsView;

    public RecommendPopupWindow(Context context, int width, int height) {
        super(new RecommendOptionsView(context), width, height);
        mOptionsView = (RecommendOptionsView) getContentView();
        mOptionsView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A non-null, fully transparent background combined with outside-touchable and focusable
        // lets a touch outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(final RecommendOptionsView.OnItemClickListener listener) {
        mOptionsView.setOnItemClickListener(new RecommendOptionsView.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // The window closes before the caller is told. listener must not be null, since it
                // is called without a check.
                dismiss();
                listener.onItemClicked(v, position);
            }
        });
    }

    public void show(View anchor, String[] options) {
        mOptionsView.setOptions(options);
        showAsDropDown(anchor);
    }
}
