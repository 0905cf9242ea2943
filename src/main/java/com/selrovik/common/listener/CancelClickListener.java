/*
 * Click listener that finishes the activity given to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.selrovik.common.listener;

import android.app.Activity;
import android.view.View;

/**
 * A cancel button: closes its screen.
 */
public class CancelClickListener implements View.OnClickListener {

    private final Activity mActivity;

    public CancelClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
