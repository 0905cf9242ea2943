package com.selrovik.recipe.page.publish.myrecipe.widget.paginate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.recycler.PaginateImpl;

/**
 * Asks for the next page when a list is scrolled to within threshold rows of its end, while more
 * data is to come and no page is loading; the footer shows while more is to come.
 */
public class Paginate {

    public interface PaginateCallbacks {
        void onLoadMore();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private final PaginateCallbacks mCallbacks;
        private int mThreshold = 5;
        private boolean mShowLoadingItem = true;
        private PaginateFooter mFooter;

        Builder(RecyclerView recyclerView, PaginateCallbacks callbacks) {
            mRecyclerView = recyclerView;
            mCallbacks = callbacks;
        }

        public Builder setThreshold(int threshold) {
            mThreshold = threshold;
            return this;
        }

        public Builder setShowLoadingItem(boolean show) {
            mShowLoadingItem = show;
            return this;
        }

        public Builder setFooterCreator(PaginateFooter footer) {
            mFooter = footer;
            return this;
        }

        public Paginate build() {
            return new PaginateImpl(this);
        }
    }

    public static Builder with(RecyclerView recyclerView, PaginateCallbacks callbacks) {
        return new Builder(recyclerView, callbacks);
    }

    private final Builder mConfig;
    private boolean mHasMore = true;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkEndOffset();
        }
    };

    protected Paginate(Builder config) {
        mConfig = config;
        config.mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Stops watching the list.
     */
    public void unbind() {
        mConfig.mRecyclerView.removeOnScrollListener(mScrollListener);
        setHasMoreDataToLoad(false);
    }

    public void checkEndOffset() {
        RecyclerView.LayoutManager manager = mConfig.mRecyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || !mHasMore) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= manager.getItemCount() - 1 - mConfig.mThreshold
                && !mConfig.mCallbacks.isLoading() && !mConfig.mCallbacks.hasLoadedAllItems()) {
            mConfig.mCallbacks.onLoadMore();
        }
    }

    public void setHasMoreDataToLoad(boolean hasMore) {
        mHasMore = hasMore;
        if (mConfig.mFooter != null) {
            mConfig.mFooter.show(mConfig.mShowLoadingItem && hasMore);
        }
    }
}
