/*
 * Runs a list page whose DataRecycledLayout is bound by ButterKnife, laid out vertically and fed
 * by the adapter the subclass makes. Each time a scroll comes to rest, the attached rows are
 * walked in layout order: the first row whose item is a DataSetItemWrapper with a non-empty video
 * URL plays muted, and every other row that has a player is paused. mDataListLayout is set in
 * onFindViews, and onInitView, play and the getters read it, so the binding has to come first.
 * onPause pauses every attached player; nothing resumes them until the next idle scroll state.
 */
package com.selrovik.recipe.vms.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.vms.DataSetAdapter;
import com.selrovik.recipe.vms.DataSetItemWrapper;
import com.selrovik.recipe.vms.FrontPageFragment;
import com.selrovik.recipe.widget.RecyclerVideoPlayerView;

/**
 * A page of a data set list in a recycled layout whose video rows play, muted, while in view:
 * play() starts the first visible row that has a video and stops the others.
 */
public abstract class BaseRecyclerVideoFragment extends FrontPageFragment {
    @BindView(R.id.data_recycled_layout)
    DataRecycledLayout mDataListLayout;

    public abstract DataSetAdapter createAdapter();

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Fills mDataListLayout from the fragment's content view; until this runs the field is
        // null and onInitView would throw on it.
        ButterKnife.bind(this, mContentView);
    }

    @Override
    protected void onInitView() {
        RecyclerView recyclerView = getRecyclerView();
        // The layout manager goes on the inner RecyclerView before the adapter is set, so the
        // first layout pass already has a manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDataListLayout.setAdapter(createAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Players are re-chosen only when the list settles, not on every frame of a drag
                // or fling, so a row merely passing through never starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    play();
                }
            }
        });
    }

    @Override
    protected void onLoadData(String pageId) {
    }

    public RecyclerView getRecyclerView() {
        return mDataListLayout.getRecycledView();
    }

    public DataRecycledLayout getDataRecycledLayout() {
        return mDataListLayout;
    }

    protected void play() {
        // Nothing happens when the fragment is detached (no activity) or the list has no adapter
        // yet, since the loop below reads the adapter's items.
        if (getActivity() == null || mDataListLayout.getAdapter() == null) {
            return;
        }
        RecyclerView recyclerView = getRecyclerView();
        boolean playing = false;
        // getChildAt walks only the rows currently attached, from top to bottom, so "first" means
        // the topmost visible row with a video.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerVideoPlayerView player = (RecyclerVideoPlayerView) child.findViewById(R.id.videoPlayer);
            // A child that is being removed or is not yet laid out gets a negative position, and
            // the size check guards against an item list that shrank since layout; such rows are
            // skipped and keep their current play state.
            int position = recyclerView.getChildAdapterPosition(child);
            if (player == null || position < 0 || position >= mDataListLayout.getAdapter().getItems().size()) {
                continue;
            }
            Object item = mDataListLayout.getAdapter().getItems().get(position);
            String url = item instanceof DataSetItemWrapper ? ((DataSetItemWrapper) item).getVideoUrl() : null;
            // Example: attached rows at positions 4, 5 and 6, where 4 has no URL and 5 and 6 have
            // one: 4 pauses, 5 plays muted, and 6 pauses because a row is already playing.
            if (!playing && !TextUtils.isEmpty(url)) {
                player.setMute(true);
                player.play(url);
                playing = true;
            } else {
                player.pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerView recyclerView = getRecyclerView();
        // The null check sits in the loop condition, so a missing RecyclerView skips the loop
        // instead of throwing after super.onPause has run.
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            RecyclerVideoPlayerView player = (RecyclerVideoPlayerView) recyclerView.getChildAt(i).findViewById(R.id.videoPlayer);
            if (player != null) {
                player.pause();
            }
        }
    }
}
