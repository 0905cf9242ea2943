/*
 * Base for MVP list pages that show presenter data in a staggered grid, two columns by default.
 * onFindViews locates the data layout and the back-to-top button before the base class creates the
 * presenter, and onInitViewData then takes the adapter from that presenter, so subclasses here
 * must return a non-null presenter. A scroll listener updates span assignments, an optional sticky
 * view and title listener, and shows the back-to-top button once the list has scrolled past a
 * distance threshold; tapping the button scrolls back to the first item.
 */
package com.selrovik.recipe.page.mvp;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.home.AnimationEndListener;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.ScreenUtil;

/**
 * base mvp fragment
 */
public abstract class RootRecycledFragment extends RootMVPFragment{
    /**
     * Index the list jumps to before the smooth scroll back to the top.
     */
    private int SMOOTH_SCROLL_INDEX = 10;
    /**
     * Scroll offset at which the button appears; 0 or less turns scroll-driven showing off. onInit
     * sets it to twice the screen height, e.g. 3840 px on a 1920 px tall screen.
     */
    private int DISTANCE_OF_BACK_TO_TOP_SHOW = 0;
    protected DataRecycledLayout mDataRecycledLayout;

    protected View mBackToTopView;
    private Animation mAlphaInAnim;
    private Animation mAlphaOutAnim;
    /**
     * Last applied shown state; null until the first showBackToTopView call, so that call always
     * takes effect.
     */
    private Boolean mIsShowTop;
    /**
     * Extra bottom margin added to the button's base margin in onFindViews.
     */
    protected int mBockToTopViewBottomMargin;

    @Override
    protected void onInit() {
        super.onInit();
        mAlphaInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.float_alpha_in);
        mAlphaOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.float_alpha_out);
        DISTANCE_OF_BACK_TO_TOP_SHOW = ScreenUtil.getScreenHeight(getContext()) * 2;
    }

    @Override
    protected void onFindViews() {
        // The data layout must be in the content view; the button is looked up there first and
        // then in the whole activity.
        mDataRecycledLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
        mBackToTopView = mContentView.findViewById(R.id.back_to_top);
        if (mBackToTopView == null) {
            mBackToTopView = getActivity().findViewById(R.id.back_to_top);
        }
        if (mBackToTopView != null) {
            ViewGroup.LayoutParams layoutParams = mBackToTopView.getLayoutParams();
            // The extra margin is added to the view's first-seen margin, kept in a tag, and only
            // when it was set above 0 before the views are found.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams && mBockToTopViewBottomMargin > 0) {
                Object baseMargin = mBackToTopView.getTag(R.id.back_to_top);
                if (!(baseMargin instanceof Integer)) {
                    baseMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                    mBackToTopView.setTag(R.id.back_to_top, baseMargin);
                }
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = (Integer) baseMargin + mBockToTopViewBottomMargin;
            }
        }
        // Called last so the views are found before the base class creates the presenter.
        super.onFindViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible, the button state is re-evaluated with dy 0 and the click
        // listener is bound, because bindBackToTopViewListener binds nothing while the page is
        // hidden.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mDataRecycledLayout != null) {
                RecyclerView recycledView = mDataRecycledLayout.getRecycledView();
                if (recycledView.getAdapter() != null) {
                    showBackToTopIfDistanceMatch(recycledView, 0);
                }
            }
            bindBackToTopViewListener();
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        RecyclerView recycledView = mDataRecycledLayout.getRecycledView();
        recycledView.setLayoutManager(mLayoutManager);
        recycledView.setHasFixedSize(true);
        recycledView.setItemViewCacheSize(0);
        // The presenter from onCreateFragmentPresenter supplies the adapter, so it must not be
        // null here.
        DataAdapter mAdapter = mFragmentPresenter.getAdapter();
        mAdapter.setLoadMoreEnabled(true);
        mAdapter.setStableIds(hasStableIds());
        mDataRecycledLayout.setAdapter(mAdapter);
        mDataRecycledLayout.getRecycledView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // When initial loading is off, the loading indicator is stopped and no load is started
        // here.
        if (isLoadDataWhenInit()) {
            mDataRecycledLayout.startLoadData();
        } else {
            mDataRecycledLayout.getLoadingLayout().stopLoading();
        }
        // The empty view is added only when the presenter supplies one.
        View view = mFragmentPresenter.createEmptyView(mDataRecycledLayout.getEmptyViewParent());
        if (view != null) {
            mDataRecycledLayout.addEmptyView(view);
        }
    }

    protected boolean hasStableIds() {
        return true;
    }

    protected int getEmptyViewRes() {
        return 0;
    }

    /**
     * Both reload methods show the loading layout and refresh every current item; this one goes
     * through refreshData, loadViewData through loadData(true).
     */
    public void refreshViewData() {
        mDataRecycledLayout.setRefreshAllCurrentItemWhenReload(true);
        mDataRecycledLayout.getLoadingLayout().startLoading();
        mDataRecycledLayout.refreshData();
    }

    public void loadViewData() {
        mDataRecycledLayout.getLoadingLayout().startLoading();
        mDataRecycledLayout.setRefreshAllCurrentItemWhenReload(true);
        mDataRecycledLayout.loadData(true);
    }

    /**
     * get span count of stagger layout manager
     *
     * @return span count
     */
    protected int getSpanCount() {
        return 2;
    }

    /**
     * is need load data when init
     *
     * @return true or false
     */
    protected boolean isLoadDataWhenInit() {
        return true;
    }

    /**
     * is need span assignments
     * 不需要所有子项都是全跨度（全屏）或者全跨度时返回true
     *
     * @return true  || false
     */
    protected boolean isNeedSpanAssignments() {
        return true;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataRecycledLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager mLayoutManager = (StaggeredGridLayoutManager) mDataRecycledLayout.getRecycledView().getLayoutManager();
                //不需要所有子项都是全跨度（全屏）或者全跨度时返回true
                if (isNeedSpanAssignments()) {
                    mLayoutManager.invalidateSpanAssignments();
                }
                if (getStickViewLayout() != null) {
                    // An exception from the sticky view update is printed and not rethrown, so the
                    // title update and back-to-top check still run for this scroll.
                    try {
                        ScrollHelper.updateStickView(recyclerView, mFragmentPresenter.getAdapter(), getStickViewLayout());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (getTitleVisibleChangeListener() != null) {
                    ScrollHelper.updateTitleVisible(recyclerView, mFragmentPresenter.getAdapter(), getTitleVisibleChangeListener());
                }
                showBackToTopIfDistanceMatch(recyclerView, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        bindBackToTopViewListener();

        if (mBackToTopView != null) {
            // The button starts not clickable; showBackToTopView makes it clickable when it
            // appears.
            mBackToTopView.setClickable(false);
        }
    }

    /**
     * The listener is set only while the page is visible to the user; setUserVisibleHint calls
     * this again once it becomes visible.
     */
    private void bindBackToTopViewListener() {
        if (mBackToTopView != null && getUserVisibleHint()) {
            mBackToTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with index 10: first visible item 40 jumps to 10 and then
                    // smooth-scrolls to 0, while item 6 smooth-scrolls straight to 0; a negative
                    // position scrolls nothing, and the button is hidden in every case.
                    int firstShownPos = ScrollHelper.getFirstVisiblePosition(mDataRecycledLayout.getRecycledView());

                    showBackToTopView(false);
                    if (firstShownPos >= 0) {
                        if (firstShownPos > SMOOTH_SCROLL_INDEX) {
                            mDataRecycledLayout.getRecycledView().scrollToPosition(SMOOTH_SCROLL_INDEX);
                        }
                        mDataRecycledLayout.getRecycledView().smoothScrollToPosition(0);
                    }
                }
            });
        }
    }

    /**
     * While the button is shown, scrolling down (dy >= 0) leaves it alone; it is re-evaluated when
     * hidden, not yet set, or on an upward scroll. E.g. shown, offset 1000 under a 3840 threshold
     * and dy -20 hides it.
     */
    private void showBackToTopIfDistanceMatch(RecyclerView recyclerView, int dy) {
        //当传过来的DistanceOfBackToTopShow < = 0 ，表示不需要列表滚动控制返回顶部按钮的显示与隐藏
        if (DISTANCE_OF_BACK_TO_TOP_SHOW > 0 && getUserVisibleHint() && mBackToTopView != null) {
            int scrollOffset = recyclerView.computeVerticalScrollOffset();
            if (mIsShowTop == null || !mIsShowTop || dy < 0) {
                showBackToTopView(scrollOffset >= DISTANCE_OF_BACK_TO_TOP_SHOW);
            }
        }
    }

    private void showBackToTopView(boolean isShow) {
        // Acts only on a change of state. Showing makes the button clickable and fades it in
        // unless it is already visible with no fade-out running.
        if (mBackToTopView != null && (mIsShowTop == null || !mIsShowTop.equals(isShow))) {
            mIsShowTop = isShow;
            if (isShow) {
                mBackToTopView.setClickable(true);
                if (mBackToTopView.getVisibility() != View.VISIBLE || mBackToTopView.getAnimation() == mAlphaOutAnim) {
                    mAlphaInAnim.setFillAfter(true);
                    mBackToTopView.setVisibility(View.VISIBLE);
                    mBackToTopView.startAnimation(mAlphaInAnim);
                }
            } else {
                mBackToTopView.setClickable(false);
                if (mBackToTopView.getVisibility() != View.GONE) {
                    mAlphaOutAnim.setFillAfter(true);
                    // GONE is set only if the state is still hidden when the fade ends, so a show
                    // requested during the fade is not undone.
                    mAlphaOutAnim.setAnimationListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            if (Boolean.FALSE.equals(mIsShowTop)) {
                                mBackToTopView.setVisibility(View.GONE);
                            }
                        }
                    });
                    mBackToTopView.startAnimation(mAlphaOutAnim);
                }
            }
        }
    }

    protected ViewGroup getStickViewLayout() {
        return null;
    }

    protected ScrollHelper.TitleVisibleListener getTitleVisibleChangeListener() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already passed onDestroy to the presenter.
        mDataRecycledLayout.setOnScrollListener(null);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        mDataRecycledLayout.setRefreshEnabled(refreshEnabled);
    }

    /**
     * onInit assigns twice the screen height, so a value set before onInit is replaced there; 0 or
     * less disables scroll-driven showing.
     */
    public void setDistanceOfBackToTopShow(int showDistance) {
        DISTANCE_OF_BACK_TO_TOP_SHOW = showDistance;
    }

    public void setSmoothScrollIndex(int index) {
        SMOOTH_SCROLL_INDEX = index;
    }

    public void setBockToTopViewBottomMargin(int bockToTopViewBottomMargin) {
        mBockToTopViewBottomMargin = bockToTopViewBottomMargin;
    }

    @Override
    public ViewGroup getFloatingView() {
        // Null until the data layout has been found.
        return mDataRecycledLayout != null ? (ViewGroup) mDataRecycledLayout.findViewById(R.id.floating_view) : null;
    }
}
