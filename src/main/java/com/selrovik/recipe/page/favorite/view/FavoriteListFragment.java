/*
 * Runs the favorite-list screen. It inflates its layout, attaches a FavoriteListPresenter to
 * itself as the view, and finds the header and bottom bar, which it hands back as the top and
 * bottom views. The header title is set in two ways. First it is taken from the URL title when the
 * view data is initialised. Later setFavDirInfo can replace it with the directory info's title.
 */
package com.selrovik.recipe.page.favorite.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.favorite.presenter.FavoriteListPresenter;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;

public class FavoriteListFragment extends RootRecycledFragment implements FavoriteListView {

    private FavoriteListPresenter mFavListPresenter;
    private FavoriteDetailHeader mDetailHeaderView;
    private BottomView mDetailBottomView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_list_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // With no launching intent the host activity is closed, because the screen has nothing to
        // load.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
        }
    }

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mFavListPresenter = new FavoriteListPresenter();
        // The presenter is only attached here, with no init() call before it. The same instance is
        // returned to the base class.
        mFavListPresenter.attachView(this);
        return mFavListPresenter;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        onFindHeaderViews();
        onFindFooterViews();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        String title = getUrlTitle();
        // A null or empty URL title leaves the header's layout-defined title in place.
        if (!TextUtils.isEmpty(title)) {
            mDetailHeaderView.setTitle(title);
        }
    }

    public void onFindHeaderViews() {
        // The cast requires the detail_header view in favorite_list_fragment to be a
        // FavoriteDetailHeader.
        mDetailHeaderView = (FavoriteDetailHeader) mContentView.findViewById(R.id.detail_header);
    }

    public void onFindFooterViews() {
        mDetailBottomView = (BottomView) mContentView.findViewById(R.id.bottom);
    }
    
    @Override
    public BottomView getBottomView() {
        return mDetailBottomView;
    }

    @Override
    public BottomView getTopView() {
        return mDetailHeaderView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setFavDirInfo(MenuInfoData favDirInfoBean) {
        // A null bean is ignored. Otherwise its title replaces whatever onInitViewData set,
        // including a title taken from the URL.
        if (favDirInfoBean != null) {
            mDetailHeaderView.setTitle(favDirInfoBean.getTitle());
        }
    }


}
