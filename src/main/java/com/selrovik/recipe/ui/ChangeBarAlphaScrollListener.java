/*
 * Recomputes the PGC page's title bar from the list on every scroll callback.
 */
package com.selrovik.recipe.ui;

import android.widget.AbsListView;

/**
 * Keeps the PGC page's title bar in step with its list.
 */
class ChangeBarAlphaScrollListener implements AbsListView.OnScrollListener {
    private final PgcUiActivity mActivity;

    ChangeBarAlphaScrollListener(PgcUiActivity activity) {
        mActivity = activity;
    }

    /**
     * Scroll state changes are ignored; onScroll already fires for each position change.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mActivity.changeBarAlphaByListView(view);
    }
}
