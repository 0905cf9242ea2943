package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.ScrollHelper;

/**
 * A RecyclerView loaded by a DataAdapter: pull to refresh, the next page when the end comes into
 * view, a loading cover with a reload button, and an empty view.
 * <p>
 * First page under the loading cover: loadData, startLoad, startLoadData, load, loadFirstPage.
 * First page with the pull-to-refresh circle: reload, reloadData, refreshData, onRefresh,
 * startRefresh. start() loads the first page only when nothing is shown or loading.
 */
public class DataRecycledLayout extends FrameLayout {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private ViewGroup mEmptyViewParent;
    private View mDefaultEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private LoadingLayout mLoadingLayout;
    private DataAdapter<?> mAdapter;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    private boolean mRefreshAllWhenReload;

    public DataRecycledLayout(Context context) {
        this(context, null);
    }

    public DataRecycledLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_data_recycled, this, true);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.data_recycled_swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.data_recycled_view);
        mEmptyViewParent = (ViewGroup) findViewById(R.id.data_recycled_empty);
        mDefaultEmptyView = findViewById(R.id.data_recycled_empty_default);
        mEmptyImage = (ImageView) findViewById(R.id.data_recycled_empty_img);
        mEmptyText = (TextView) findViewById(R.id.data_recycled_empty_text);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.data_recycled_loading);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                } else {
                    reloadFirstPage();
                }
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mAdapter != null) {
                    mAdapter.setScrolling(newState == RecyclerView.SCROLL_STATE_SETTLING);
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadMoreIfAtEnd();
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public RecyclerView getRecycledView() {
        return mRecyclerView;
    }

    /**
     * The pull-to-refresh layout around the list.
     */
    public ViewGroup getListViewParent() {
        return mSwipeLayout;
    }

    /**
     * Pulling (or onRefresh) runs the listener instead of loading the first page again; the
     * listener then loads it with reload().
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public ViewGroup getEmptyViewParent() {
        return mEmptyViewParent;
    }

    public DataAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(DataAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.stopLoading();
            mAdapter.detach(this);
        }
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            if (!adapter.isRefreshEnabled()) {
                mSwipeLayout.setEnabled(false);
            }
            adapter.attach(this);
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mSwipeLayout.setEnabled(enabled);
    }

    /**
     * With true, the next first page starts from an empty list, so every row is made again.
     */
    public void setRefreshAllCurrentItemWhenReload(boolean refreshAll) {
        mRefreshAllWhenReload = refreshAll;
    }

    // ---------------------------------------------------------------- empty view

    /**
     * The picture and text of the default empty view; 0 keeps what it has.
     */
    public void setEmptyInfo(int imageRes, int textRes) {
        if (imageRes != 0) {
            mEmptyImage.setImageResource(imageRes);
        }
        if (textRes != 0) {
            mEmptyText.setText(textRes);
        }
    }

    public void setNoDataImage(int imageRes, int textRes) {
        setEmptyInfo(imageRes, textRes);
    }

    /**
     * Shows the view instead of everything the empty view held.
     */
    public void setEmptyView(View view) {
        mEmptyViewParent.removeAllViews();
        addEmptyView(view);
    }

    /**
     * Shows the view, in place of the default empty view, when the list is empty.
     */
    public void addEmptyView(View view) {
        mDefaultEmptyView.setVisibility(GONE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mEmptyViewParent.addView(view);
    }

    // ---------------------------------------------------------------- loading

    public void loadData() {
        if (mAdapter == null) {
            return;
        }
        mLoadingLayout.startLoading();
        mEmptyViewParent.setVisibility(GONE);
        reloadFirstPage();
    }

    /**
     * firstPage loads the first page again under the loading cover, else the next page.
     */
    public void loadData(boolean firstPage) {
        if (firstPage) {
            loadData();
        } else if (mAdapter != null) {
            mAdapter.loadMore();
        }
    }

    public void requestData(boolean firstPage) {
        loadData(firstPage);
    }

    public void startLoad() {
        loadData();
    }

    public void startLoadData() {
        loadData();
    }

    public void load() {
        loadData();
    }

    public void loadFirstPage() {
        loadData();
    }

    public void start() {
        if (mAdapter != null && mAdapter.getDataset().isEmpty() && !mAdapter.isLoading()) {
            loadData();
        }
    }

    public void reload() {
        if (mAdapter != null) {
            mSwipeLayout.setRefreshing(true);
            reloadFirstPage();
        }
    }

    public void reloadData() {
        reload();
    }

    public void refreshData() {
        reload();
    }

    public void onRefresh() {
        if (mOnRefreshListener != null) {
            mSwipeLayout.setRefreshing(true);
            mOnRefreshListener.onRefresh();
        } else {
            reload();
        }
    }

    public void startRefresh() {
        reload();
    }

    /**
     * showLoading: under the loading cover, else with the pull-to-refresh circle.
     */
    public void reload(boolean showLoading) {
        if (showLoading) {
            loadData();
        } else {
            reload();
        }
    }

    private void reloadFirstPage() {
        if (mAdapter == null) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        if (mRefreshAllWhenReload) {
            mRefreshAllWhenReload = false;
            mAdapter.getItems().clear();
            mAdapter.getDataset().clear();
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.load(true);
    }

    private void loadMoreIfAtEnd() {
        if (mAdapter != null && mAdapter.canLoadMore()
                && ScrollHelper.getLastVisiblePosition(mRecyclerView) >= mAdapter.getItems().size() - 2) {
            mAdapter.loadMore();
        }
    }

    // ---------------------------------------------------------------- from the adapter

    void onLoadStart(boolean firstPage) {
    }

    void onLoadEnd() {
        mSwipeLayout.setRefreshing(false);
        mLoadingLayout.stopLoading();
        mLoadingLayout.setVisibility(GONE);
        updateViews();
        post(new Runnable() {
            @Override
            public void run() {
                loadMoreIfAtEnd();
            }
        });
    }

    void onLoadFailed(boolean empty, String message) {
        mSwipeLayout.setRefreshing(false);
        if (empty) {
            mEmptyViewParent.setVisibility(GONE);
            mLoadingLayout.failedLoading();
            if (!TextUtils.isEmpty(message)) {
                mLoadingLayout.getFailedView().setText(message);
            }
        } else {
            mLoadingLayout.stopLoading();
            mLoadingLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the empty view when the adapter has no rows.
     */
    void updateViews() {
        boolean empty = mAdapter == null || mAdapter.getItems().isEmpty();
        mEmptyViewParent.setVisibility(empty && mAdapter != null && !mAdapter.isLoading() ? VISIBLE : GONE);
    }
}
