/*
 * Hosts a list inside a pull-to-refresh container and connects it to a DataAdapter, which it
 * attaches and which reports back through onLoadStart, onLoadEnd and onLoadFailed. loadData starts
 * the first page under a loading cover, while refresh starts it under the swipe circle. onScroll
 * asks for the next page near the end of the list, with a footer shown while that page loads. When
 * a load ends, updateViews chooses between the empty view and the footer. Scroll events are also
 * used to show the back-to-top button and are then passed on to any outer listener.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.R;

/**
 * A list loaded by a DataAdapter: pull to refresh, the next page when the end is reached, a
 * loading cover, an empty view and a back-to-top button.
 */
public class DataListLayout extends FrameLayout implements AbsListView.OnScrollListener {
    /**
     * How many rows before the end a next-page load may start, when the adapter enables
     * preloading.
     */
    private static final int PRELOAD_ROWS = 5;
    private SwipeRefreshLayout mSwipeLayout;
    private AbsListView mListView;
    private View mFooterView;
    private ViewGroup mEmptyViewParent;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private ViewGroup mSectionTitleParent;
    private LoadingLayout mLoadingLayout;
    private View mFloatView;
    private boolean mShowFloatView = true;
    private DataAdapter<?> mAdapter;
    private AbsListView.OnScrollListener mOnScrollListener;
    private android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    public DataListLayout(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated here, before any children from XML exist, so onFinishInflate can
     * still find a list view given in XML.
     */
    public DataListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_data_list, this, true);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.data_list_swipe);
        mEmptyViewParent = (ViewGroup) findViewById(R.id.data_list_empty);
        mEmptyImage = (ImageView) findViewById(R.id.fail_img);
        mEmptyText = (TextView) findViewById(R.id.fail_text);
        mSectionTitleParent = (ViewGroup) findViewById(R.id.data_list_section_title);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.data_list_loading);
        mFloatView = findViewById(R.id.data_list_float);
        // The outer listener runs before refresh starts the reload.
        mSwipeLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
                refresh();
            }
        });
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
                mFloatView.setVisibility(GONE);
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // A default ListView, so the layout works when no list is given in XML.
        setListView(new ListView(context));
    }

    /**
     * A list view given in the layout replaces the default one.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first AbsListView child is used; it is moved out of this frame and into the
        // swipe container.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                removeView(child);
                setListView((AbsListView) child);
                break;
            }
        }
    }

    public void setListView(AbsListView listView) {
        // Only one list sits in the swipe container at a time.
        if (mListView != null) {
            mSwipeLayout.removeView(mListView);
        }
        mListView = listView;
        // This layout must receive the scroll events, because they drive paging and the
        // back-to-top button.
        mListView.setOnScrollListener(this);
        mSwipeLayout.addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only a ListView supports footer views, so other list types get no loading footer.
        if (mListView instanceof ListView) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_data_list_footer, mListView, false);
        } else {
            mFooterView = null;
        }
        // The new list gets the current adapter, and a footer when one was just inflated.
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    public AbsListView getListView() {
        return mListView;
    }

    public ViewGroup getListViewParent() {
        return mSwipeLayout;
    }

    public ViewGroup getEmptyViewParent() {
        return mEmptyViewParent;
    }

    public ViewGroup getSectionTitleViewParent() {
        return mSectionTitleParent;
    }

    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public DataAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(DataAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.stopLoading();
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        // An adapter with a state view factory supplies its own empty view in place of the default
        // picture and text.
        if (adapter instanceof com.selrovik.recipe.login.DataListAdapter && ((com.selrovik.recipe.login.DataListAdapter<?>) adapter).getStateViewFactory() != null) {
            mEmptyViewParent.removeAllViews();
            mEmptyViewParent.addView(((com.selrovik.recipe.login.DataListAdapter<?>) adapter).getStateViewFactory().createEmptyView(mEmptyViewParent));
        }
        // The footer is added before setAdapter, and only while the list has no footer, so
        // repeated calls never stack footers; it is added as not selectable.
        if (mListView instanceof ListView && mFooterView != null && adapter != null
                && ((ListView) mListView).getFooterViewsCount() == 0) {
            ((ListView) mListView).addFooterView(mFooterView, null, false);
        }
        mListView.setAdapter(adapter);
        // The footer stays hidden until a next-page load starts.
        showFooter(false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mSwipeLayout.setEnabled(enabled);
    }

    public void setProgressViewOffset(boolean scale, int start, int end) {
        mSwipeLayout.setProgressViewOffset(scale, start, end);
    }

    public void setShowFloatView(boolean show) {
        mShowFloatView = show;
        if (!show) {
            mFloatView.setVisibility(GONE);
        }
    }

    /**
     * Moves the back-to-top button by the given offsets from the bottom right.
     */
    public void setFloatViewOffsets(boolean show, int right, int bottom) {
        setShowFloatView(show);
        // The cast holds because the button is a child of this FrameLayout.
        LayoutParams params = (LayoutParams) mFloatView.getLayoutParams();
        params.rightMargin = right;
        params.bottomMargin = bottom;
        mFloatView.setLayoutParams(params);
    }

    /**
     * The picture and text shown when the list is empty; 0 keeps the default.
     */
    public void setEmptyImage(int imageRes, int textRes) {
        if (imageRes != 0) {
            mEmptyImage.setImageResource(imageRes);
        }
        if (textRes != 0) {
            mEmptyText.setText(textRes);
        }
    }

    /**
     * Shows the layout, instead of the default picture and text, when the list is empty.
     */
    public View inflateEmptyView(int layoutRes) {
        // This drops the default picture and text, so a later setEmptyImage has no visible effect.
        mEmptyViewParent.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutRes, mEmptyViewParent, true);
    }

    public void setEmptyHint(int imageRes, int textRes) {
        setEmptyImage(imageRes, textRes);
    }

    public void setEmptyInfo(int imageRes, int textRes) {
        setEmptyImage(imageRes, textRes);
    }

    public void setNoDataImage(int imageRes, int textRes) {
        setEmptyImage(imageRes, textRes);
    }

    public void setNoDataView(int imageRes, int textRes) {
        setEmptyImage(imageRes, textRes);
    }

    public void setNoDataTip(int imageRes, int textRes) {
        setEmptyImage(imageRes, textRes);
    }

    /**
     * Loads the first page under the loading cover.
     */
    public void loadData() {
        if (mAdapter != null) {
            mLoadingLayout.startLoading();
            // The empty view is hidden while the first page loads, and updateViews sets it again
            // when the load ends.
            mEmptyViewParent.setVisibility(GONE);
            // true asks for the first page; onScroll passes false for the next page.
            mAdapter.load(true);
        }
    }

    public void startLoad() {
        loadData();
    }

    public void start() {
        loadData();
    }

    public void load() {
        loadData();
    }

    public void startLoading() {
        loadData();
    }

    /**
     * Loads the first page again, showing the pull-to-refresh circle.
     */
    public void refresh() {
        if (mAdapter != null) {
            mSwipeLayout.setRefreshing(true);
            mAdapter.load(true);
        }
    }

    public void reload() {
        refresh();
    }

    public void refreshData() {
        refresh();
    }

    public void reloadData() {
        refresh();
    }

    public void reload(boolean showLoading) {
        if (showLoading) {
            loadData();
        } else {
            refresh();
        }
    }

    /**
     * Shows the empty view and footer for the adapter's items as they are now.
     */
    public void updateViews() {
        // With no adapter, empty is true, so the second operand below short-circuits before
        // mAdapter is used.
        boolean empty = mAdapter == null || mAdapter.updateEmptyState();
        mEmptyViewParent.setVisibility(empty ? VISIBLE : GONE);
        // The footer is shown only when the list has items and the adapter reports more pages.
        showFooter(!empty && mAdapter.canLoadMore());
    }

    void onLoadStart(boolean refresh) {
        // Only next-page loads show the footer, because first-page loads already show the cover or
        // the swipe circle.
        if (!refresh) {
            showFooter(true);
        }
    }

    void onLoadEnd(DataListResults<?> results) {
        // Both indicators are cleared, because the load may have been started by either loadData
        // or refresh.
        mSwipeLayout.setRefreshing(false);
        mLoadingLayout.stopLoading();
        mLoadingLayout.setVisibility(GONE);
        updateViews();
    }

    void onLoadFailed(boolean showFailed) {
        mSwipeLayout.setRefreshing(false);
        // On failure the footer hides, but the cover only switches to its failed state when
        // showFailed is set.
        showFooter(false);
        if (showFailed) {
            mLoadingLayout.failedLoading();
        }
    }

    private void showFooter(boolean show) {
        if (mFooterView != null) {
            mFooterView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter != null) {
            // The adapter is told it is scrolling only during a fling, not during a touch scroll.
            mAdapter.setScrolling(scrollState == SCROLL_STATE_FLING);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // isLoading stops repeated onScroll calls from starting duplicate loads, and getCount() >
        // 0 waits for a first page. For a ListView, totalItemCount also counts the footer. With
        // preload on, first 30, 6 visible and total 40 give 36 >= 35, so the next page loads; with
        // preload off, the sum must reach 40.
        if (mAdapter != null && !mAdapter.isLoading() && mAdapter.canLoadMore() && mAdapter.getCount() > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - (mAdapter.isPreloadEnabled() ? PRELOAD_ROWS : 0)) {
            mAdapter.load(false);
        }
        if (mShowFloatView) {
            // The button appears once more than a screenful of rows has scrolled past, for example
            // first visible row 11 with 10 rows visible.
            mFloatView.setVisibility(firstVisibleItem > visibleItemCount ? VISIBLE : GONE);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
