package com.selrovik.recipe.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Small helpers for views.
 */
public class ViewUtil {

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setViewOrGone(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
