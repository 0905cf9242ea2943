/*
 * Shows a two-column staggered feed whose items come from the CommonFeedPresenter's adapter, under
 * a header whose title can come from the entry URI. onFindViews must run before onInitViewData and
 * setTitle, because those use the layout and header it looks up. onInitViewData configures the
 * RecyclerView, enables refresh and load-more, sets the title and then starts the first load. No
 * top or bottom view is offered, as both getters return null.
 */
package com.selrovik.recipe.page.cms;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.cms.presenter.CommonFeedPresenter;
import com.selrovik.recipe.page.cms.view.CommonFeedView;
import com.selrovik.recipe.page.mvp.RootMVPFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

public class CommonFeedPageFragment extends RootMVPFragment implements CommonFeedView {

    //header
    private CommonFeedPageHeader mCommonFeedPageHeader;
    //recycled view
    private DataRecycledLayout mDataRecycledLayout;
    //Presenter
    private CommonFeedPresenter mPresenter;

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new CommonFeedPresenter();
        mPresenter.init();
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_feed_page_fragment, container, false);
    }

    @Override
    public BottomView getBottomView() {
        return null;
    }

    @Override
    public BottomView getTopView() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between spans
        // to close gaps, so items keep their columns while scrolling.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        RecyclerView recyclerView = mDataRecycledLayout.getRecycledView();
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring itself on each update.
        recyclerView.setHasFixedSize(true);
        // With a cache size of 0, off-screen item views go straight to the shared recycled pool
        // and are rebound whenever they scroll back in.
        recyclerView.setItemViewCacheSize(0);
        DataAdapter adapter = mPresenter.getAdapter();
        // Both flags are set before the adapter is attached to the layout.
        adapter.setLoadMoreEnabled(true);
        adapter.setRefreshEnabled(true);
        mDataRecycledLayout.setAdapter(adapter);
        // FOCUS_AFTER_DESCENDANTS lets the RecyclerView take focus only when none of its children
        // want it.
        mDataRecycledLayout.getRecycledView().setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The title comes from the "title" query parameter: an entry URI ending in ?title=Soups
        // sets the header to "Soups", while a missing or empty value leaves the layout's own
        // title.
        Uri uri = getEntryUri();
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("title")))
            this.setTitle(uri.getQueryParameter("title"));
        // Loading starts last, once the adapter is attached and the title is set.
        mDataRecycledLayout.loadData();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mCommonFeedPageHeader = (CommonFeedPageHeader) mContentView.findViewById(R.id.page_common_header);
        mDataRecycledLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    /**
     * Needs onFindViews to have run, or mCommentFeedPageHeader is still null.
     */
    public void setTitle(CharSequence title) {
        mCommonFeedPageHeader.setTitle(title);
    }
}
