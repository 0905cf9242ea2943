/*
 * Runs the favorite-detail screen. It inflates its layout, binds a FavoriteDetailPresenter to
 * itself as the view, and finds the header and bottom bar inside the inflated content. The header
 * serves as the top view and receives download-status updates. The bottom bar is returned as the
 * bottom view. Both lookups read mContentView, so they depend on the content view already being
 * stored there when onFindViews runs.
 */
package com.selrovik.recipe.page.favorite.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.favorite.presenter.FavoriteDetailPresenter;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.mvp.view.DetailBottomView;

public class FavoriteDetailFragment extends RootRecycledFragment implements FavoriteDetailView {

    private FavoriteDetailPresenter mFavDetailPresenter;
    private FavoriteDetailHeader mDetailHeaderView;
    private DetailBottomView mDetailBottomView;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_fav_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // With no launching intent there is nothing to show, so the host activity is closed and
        // the bottom margin is not applied.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
        } else {
            // The margin equals the page_bottom_height dimension, converted to whole pixels by
            // getDimensionPixelOffset.
            setBockToTopViewBottomMargin(getResources().getDimensionPixelOffset(R.dimen.page_bottom_height));
        }
    }

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        // init() runs before attachView(this). The same instance is kept in the field and returned
        // to the base class.
        mFavDetailPresenter = new FavoriteDetailPresenter();
        mFavDetailPresenter.init();
        mFavDetailPresenter.attachView(this);
        return mFavDetailPresenter;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        onFindHeaderViews();
        onFindFooterViews();
    }

    public void onFindHeaderViews() {
        mDetailHeaderView = (FavoriteDetailHeader) mContentView.findViewById(R.id.detail_header);
    }

    public void onFindFooterViews() {
        mDetailBottomView = (DetailBottomView) mContentView.findViewById(R.id.bottom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setFavDirInfo(MenuInfoData favDirInfoBean) {

    }

    @Override
    public void setDownloadStatus(int status) {
        // This forwards straight to the header, so it fails if called before onFindHeaderViews has
        // set mDetailHeaderView.
        mDetailHeaderView.setDownloadStatus(status);
    }


    @Override
    public BottomView getBottomView() {
        return mDetailBottomView;
    }

    @Override
    public BottomView getTopView() {
        return mDetailHeaderView;
    }
}
