/*
 * Builds a Paginate from a RecyclerView and its callbacks through with(...).build(), which makes a
 * PaginateImpl. Construction adds a scroll listener. When a loading row is wanted, a footer is
 * given and the list already has an adapter, construction also wraps that adapter in a
 * LoadingAdapter and installs the wrapper. Every scroll runs checkEndOffset, which calls
 * onLoadMore when the list nears its end. The owner calls setHasMoreDataToLoad to stop or resume
 * both the checks and the loading row, and calls unbind to detach. An adapter set after build is
 * not wrapped.
 */
package com.selrovik.recipe.page.publish.myrecipe.widget.paginate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.recycler.PaginateImpl;

import java.util.List;

/**
 * Asks for the next page when a list is scrolled to within threshold rows of its end, while more
 * data is to come and no page is loading; while more is to come the footer's loading row ends the
 * list, so it shows while the page it asked for loads.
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
        /**
         * The default threshold of 5 rows is used in the comparison in checkEndOffset.
         */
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
    private LoadingAdapter mLoadingAdapter;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll event, including the one RecyclerView sends after a layout with
            // dx and dy both 0, so a short first page can trigger a load without any scrolling.
            checkEndOffset();
        }
    };

    protected Paginate(Builder config) {
        mConfig = config;
        config.mRecyclerView.addOnScrollListener(mScrollListener);
        // All three conditions must hold for the wrapper. Otherwise no loading row ever shows, and
        // setHasMoreDataToLoad only switches the end checks on and off.
        if (config.mShowLoadingItem && config.mFooter != null && config.mRecyclerView.getAdapter() != null) {
            mLoadingAdapter = new LoadingAdapter(config.mRecyclerView.getAdapter(), config.mFooter);
            config.mRecyclerView.setAdapter(mLoadingAdapter);
        }
    }

    /**
     * Stops watching the list.
     */
    public void unbind() {
        mConfig.mRecyclerView.removeOnScrollListener(mScrollListener);
        // Also hides the loading row and turns off further checks; the wrapping adapter stays
        // installed on the list.
        setHasMoreDataToLoad(false);
    }

    public void checkEndOffset() {
        RecyclerView.LayoutManager manager = mConfig.mRecyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, can report the
        // last visible row, so any other manager never triggers a load. Once mHasMore is false, no
        // check runs at all.
        if (!(manager instanceof LinearLayoutManager) || !mHasMore) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Example: 20 rows plus a shown loading row gives 21 items, so with threshold 5 a load is
        // asked once the last visible position reaches 21 - 1 - 5 = 15. isLoading keeps the many
        // onScrolled calls during one request from asking again.
        if (last >= manager.getItemCount() - 1 - mConfig.mThreshold
                && !mConfig.mCallbacks.isLoading() && !mConfig.mCallbacks.hasLoadedAllItems()) {
            mConfig.mCallbacks.onLoadMore();
        }
    }

    public void setHasMoreDataToLoad(boolean hasMore) {
        mHasMore = hasMore;
        if (mLoadingAdapter != null) {
            // posted: this may be called from the scroll listener, while the list may not change
            mConfig.mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable reads mHasMore when it runs, not when it was posted, so
                    // after several quick calls the last value wins.
                    mLoadingAdapter.setShown(mHasMore);
                }
            });
        }
    }

    /**
     * The list's adapter with the footer's loading row after its rows.
     */
    @SuppressWarnings("unchecked")
    private static class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Integer.MIN_VALUE is the loading row's view type, so the wrapped adapter must not use
         * that value for any of its own types.
         */
        private static final int TYPE_LOADING = Integer.MIN_VALUE;
        private final RecyclerView.Adapter mAdapter;
        private final PaginateFooter mFooter;
        /**
         * Starts shown, matching mHasMore's initial true.
         */
        private boolean mShown = true;

        LoadingAdapter(RecyclerView.Adapter adapter, PaginateFooter footer) {
            mAdapter = adapter;
            mFooter = footer;
            // Stable ids follow the wrapped adapter; the loading row reports Long.MIN_VALUE as its
            // id.
            setHasStableIds(adapter.hasStableIds());
            // Each change of the wrapped adapter is forwarded at the same positions. This holds
            // because wrapped rows keep their indexes and the loading row only ever sits after
            // them.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        void setShown(boolean shown) {
            if (shown != mShown) {
                mShown = shown;
                if (shown) {
                    // The loading row's position is the wrapped adapter's count: with 10 rows, it
                    // is inserted or removed at position 10.
                    notifyItemInserted(mAdapter.getItemCount());
                } else {
                    notifyItemRemoved(mAdapter.getItemCount());
                }
            }
        }

        private boolean isLoadingRow(int position) {
            // Matches only while the row is shown. When it is hidden, positions run from 0 to
            // count - 1 and never equal count.
            return position == mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + (mShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isLoadingRow(position) ? TYPE_LOADING : mAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isLoadingRow(position) ? Long.MIN_VALUE : mAdapter.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOADING) {
                // The footer builds a fresh view for each loading holder. The empty anonymous
                // subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(mFooter.create(parent)) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The loading row's content is fixed when its view is created, so binding it does
            // nothing.
            if (!isLoadingRow(position)) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!isLoadingRow(position)) {
                mAdapter.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
