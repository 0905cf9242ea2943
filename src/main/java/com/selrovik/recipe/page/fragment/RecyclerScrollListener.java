/*
 * Attached to the channel page's list: it recomputes the title bar's alpha on every scroll step,
 * and it resets the staggered grid's span assignments whenever the scroll state changes.
 */
package com.selrovik.recipe.page.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Keeps the channel page's title bar in step with its list.
 */
class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final ChannelPageFragment mFragment;

    RecyclerScrollListener(ChannelPageFragment fragment) {
        mFragment = fragment;
    }

    /**
     * The cast requires the list's layout manager to be a StaggeredGridLayoutManager, or it throws
     * ClassCastException; invalidateSpanAssignments makes the grid work out each item's span
     * again.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).invalidateSpanAssignments();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mFragment.changeBarAlphaByListView(recyclerView);
    }
}
