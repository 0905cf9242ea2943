/*
 * Keeps the enclosing scroll container from taking over a touch on the content field while the
 * gesture lasts.
 */
package com.selrovik.recipe.topic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the content field scroll its own text inside the scrolling form.
 */
class ContentTouchListener implements View.OnTouchListener {
    private final PublishHtTopicActivity mActivity;

    ContentTouchListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean up = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (v.getParent() != null) {
            // Intercepting stays blocked from the first event until up or cancel; returning false
            // still lets the field itself scroll and edit.
            v.getParent().requestDisallowInterceptTouchEvent(!up);
        }
        return false;
    }
}
