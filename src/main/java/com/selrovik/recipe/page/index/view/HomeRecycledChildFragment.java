/*
 * Abstract base for home-page child lists. It shows a two-column staggered grid inside a
 * DataRecycledLayout fed by the presenter's adapter, with a back-to-top button that fades in once
 * the scroll offset passes a threshold. It also listens for the system-dialogs-closed broadcast so
 * a home-key press can trigger the subclass's refresh() when this fragment is on top again. The
 * receiver is registered in onCreate and unregistered in onDestroy. Setup runs through onInit
 * (animations, threshold), onFindViews, onInitViewData (grid, adapter, first load) and
 * onBindListener.
 */
package com.selrovik.recipe.page.index.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrovik.common.util.LogUtil;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.home.AnimationEndListener;
import com.selrovik.recipe.page.mvp.RootMVPFragment;
import com.selrovik.recipe.page.mvp.ScrollHelper;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.ScreenUtil;

/**
 * 首页主Fragment下的Fragment
 */
public abstract class HomeRecycledChildFragment extends RootMVPFragment {

    protected View mBackToTopView;//back to top view

    /**
     * Scroll offset in pixels at which the button appears. It is 0 until onInit, and while it is 0
     * or below, scrolling never toggles the button.
     */
    private int DISTANCE_OF_BACK_TO_TOP_SHOW = 0;

    protected DataRecycledLayout mDataRecycledLayout;

    /**
     * Boolean rather than boolean, so null means no decision yet and the first showBackToTopView
     * call always applies.
     */
    private Boolean mIsShowTop;//back to top view

    private Animation mAlphaInAnim;//back to top view alpha in

    private Animation mAlphaOutAnim;//back to top view alpha out

    /**
     * Set by the broadcast receiver when the home key is pressed, and consumed in
     * doHomeKeyLoadIfNeed.
     */
    protected boolean mHomeClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册广播
        IntentFilter mHomeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the activity; onDestroy unregisters this same receiver instance.
        getActivity().registerReceiver(mHomeWatcherReceiver, mHomeKeyFilter);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mAlphaInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.float_alpha_in);
        mAlphaOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.float_alpha_out);
        // Default threshold is two screen heights: a 1920 px screen gives 3840 px of scrolling
        // before the button shows.
        DISTANCE_OF_BACK_TO_TOP_SHOW = ScreenUtil.getScreenHeight(getContext()) * 2;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataRecycledLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
        mBackToTopView = mContentView.findViewById(R.id.back_to_top);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between spans on its own,
        // so the scroll listener calls invalidateSpanAssignments itself.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //配置recyclerView
        RecyclerView recyclerView = mDataRecycledLayout.getRecycledView();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // A cache size of 0 sends detached item views straight to the recycled pool instead of
        // keeping any for quick reattach.
        recyclerView.setItemViewCacheSize(0);

        DataAdapter adapter = mFragmentPresenter.getAdapter();
        adapter.setLoadMoreEnabled(true);
        adapter.setFooterEnabled(true);
        mDataRecycledLayout.setAdapter(adapter);
        mDataRecycledLayout.getRecycledView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mDataRecycledLayout.loadData();
    }

    /**
     * Shows the loading state and flags all current items for refresh before reloading.
     * loadViewData below does the same but goes through requestData(true).
     */
    public void refreshViewData() {
        mDataRecycledLayout.setRefreshAllCurrentItemWhenReload(true);
        mDataRecycledLayout.getLoadingLayout().startLoading();
        mDataRecycledLayout.reloadData();
    }

    public void loadViewData() {
        mDataRecycledLayout.getLoadingLayout().startLoading();
        mDataRecycledLayout.setRefreshAllCurrentItemWhenReload(true);
        mDataRecycledLayout.requestData(true);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataRecycledLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) mDataRecycledLayout.getRecycledView().getLayoutManager();
                // Recomputes span assignments on every scroll step, since the grid does no gap
                // handling of its own.
                gridLayoutManager.invalidateSpanAssignments();
                showBackToTopIfDistanceMatch(recyclerView, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        bindBackToTopViewListener();

        if (mBackToTopView != null) {
            // The button starts non-clickable; showBackToTopView(true) enables clicks once it is
            // shown.
            mBackToTopView.setClickable(false);
        }
    }

    public void setDistanceOfBackToTopShow(int distanceOfBackToTopShow) {
        DISTANCE_OF_BACK_TO_TOP_SHOW = distanceOfBackToTopShow;
    }

    /**
     * 绑定返回顶部监听
     */
    private void bindBackToTopViewListener() {
        // The click listener is bound only if the fragment is user-visible when onBindListener
        // runs.
        if (mBackToTopView == null || !getUserVisibleHint()) {
            return;
        }
        mBackToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackToTopView(false);
                int lastItemPosition = ScrollHelper.getLastVisiblePosition(
                        mDataRecycledLayout.getRecycledView());
                if(lastItemPosition >= 0) {
                    // For long jumps, snap to position 6 first so the smooth scroll animates over
                    // at most a few rows. For example, last visible 40 jumps to 6, then glides to
                    // 0. A negative position skips scrolling entirely.
                    if (lastItemPosition > 6) {
                        mDataRecycledLayout.getRecycledView().scrollToPosition(6);
                    }

                    mDataRecycledLayout.getRecycledView().smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * 判断是否需要显示back to top view
     *
     * @param recyclerView recyclerView
     * @param dy           滚动距离
     */
    private void showBackToTopIfDistanceMatch(RecyclerView recyclerView, int dy) {
        // The offset is rechecked only when the button is not shown or the user scrolls up (dy <
        // 0). With a threshold of 3840, an offset of 4000 while scrolling down shows it; further
        // downward scrolls skip the check; scrolling up to 3000 hides it.
        if (DISTANCE_OF_BACK_TO_TOP_SHOW > 0 && getUserVisibleHint() && mBackToTopView != null && (mIsShowTop == null || !mIsShowTop || dy < 0)) {
            showBackToTopView(recyclerView.computeVerticalScrollOffset() >= DISTANCE_OF_BACK_TO_TOP_SHOW);
        }
    }

    private void showBackToTopView(boolean show) {
        // No-op when the requested state equals the current one, so repeated scroll events do not
        // restart animations.
        if (mBackToTopView == null || (mIsShowTop != null && mIsShowTop.equals(show))) {
            return;
        }
        mIsShowTop = show;
        if (show) {
            mBackToTopView.setClickable(true);
            // Fade in again if the view is hidden or still running the fade-out animation.
            if (mBackToTopView.getVisibility() != View.VISIBLE || mBackToTopView.getAnimation() == mAlphaOutAnim) {
                mAlphaInAnim.setFillAfter(true);
                mBackToTopView.setVisibility(View.VISIBLE);
                mBackToTopView.startAnimation(mAlphaInAnim);
            }
        } else {
            mBackToTopView.setClickable(false);
            if (mBackToTopView.getVisibility() != View.GONE) {
                mAlphaOutAnim.setFillAfter(true);
                mAlphaOutAnim.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // Hide only if the state is still "hidden" when the fade ends; a show
                        // request made during the fade keeps the view visible.
                        if (Boolean.FALSE.equals(mIsShowTop)) {
                            mBackToTopView.setVisibility(View.GONE);
                        }
                    }
                });
                mBackToTopView.startAnimation(mAlphaOutAnim);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        doHomeKeyLoadIfNeed();
    }

    public void doHomeKeyLoadIfNeed() {
        // Refreshes only when this fragment is the activity's top fragment and a home press was
        // recorded; the flag is cleared first so one press triggers one refresh.
        if (((MainActivity) getActivity()).getTopFragment() == this && mHomeClick) {
            mHomeClick = false;
            refresh();
        }
    }

    private BroadcastReceiver mHomeWatcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra("reason");

                if (reason != null) {

                    // A "homekey" reason marks a pending refresh; "recentapps" is only logged.
                    if (reason.equals("homekey")) {
                        mHomeClick = true;
                        LogUtil.log("home clcik");
                    } else if (reason.equals("recentapps")) {
                        LogUtil.log("home long clcik");

                    }
                }
            }

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mHomeWatcherReceiver);
        // Detaches the scroll listener so it no longer references this fragment after destruction.
        mDataRecycledLayout.setOnScrollListener(null);
    }

    /**
     * Called from doHomeKeyLoadIfNeed when the user returns after pressing home.
     */
    protected abstract void refresh();
}
