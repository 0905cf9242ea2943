/*
 * Holds one SwipeBackLayout for an activity: onActivityCreate must run before onPostCreate, which
 * uses the layout, and findViewById returns null until the layout exists.
 */
package com.selrovik.common.widget.swipeback.app;

import android.app.Activity;
import android.view.View;

import com.selrovik.common.widget.swipeback.SwipeBackLayout;

/**
 * Gives an activity a SwipeBackLayout: made in onCreate, put round the content in onPostCreate.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // After onPostCreate the layout's tree holds the activity's content, so its views are
        // found here.
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
