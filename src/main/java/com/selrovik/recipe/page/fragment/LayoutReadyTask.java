package com.selrovik.recipe.page.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Runs once the channel page is laid out: a list with items starts under a clear bar that turns
 * opaque as its first item scrolls up; an empty list leaves room for an opaque bar.
 */
class LayoutReadyTask implements Runnable {
    private final ChannelPageFragment mFragment;

    LayoutReadyTask(ChannelPageFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        if (mFragment.getActivity() == null || mFragment.mDataRecycledLayout.getAdapter() == null) {
            return;
        }
        RecyclerView recyclerView = mFragment.mDataRecycledLayout.getRecycledView();
        mFragment.mHasTop = !mFragment.mDataRecycledLayout.getAdapter().getItems().isEmpty();
        if (mFragment.mHasTop) {
            mFragment.changeSpaceViewLayout(0);
            mFragment.changeBarAlphaByListView(recyclerView);
        } else {
            mFragment.changeSpaceViewLayout(mFragment.mBar.getHeight());
        }
    }
}
