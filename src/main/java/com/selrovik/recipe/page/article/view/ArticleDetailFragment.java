/*
 * Shows an article detail screen with a title header, a bottom bar and a progress bar, all driven
 * by an ArticleDetailPresenter. onCreateFragmentPresenter builds, initialises and attaches the
 * presenter, which then reports back through setArticleInfo, setProgress and showProgressBar. The
 * view fields stay null until onFindViews runs, and setProgress and showProgressBar use
 * mProgressBar without a check, so they need that lookup to have happened. The header and bottom
 * bar found there are what getTopView and getBottomView hand out.
 */
package com.selrovik.recipe.page.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.article.presenter.ArticleDetailPresenter;
import com.selrovik.recipe.page.article.bean.ArticleInfoBean;
import com.selrovik.recipe.page.favorite.view.FavoriteDetailHeader;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.mvp.view.DetailBottomView;

public class ArticleDetailFragment extends RootRecycledFragment implements View.OnClickListener, ArticleDetailView {

    //view
    private DetailBottomView mDetailBottomView;
    private FavoriteDetailHeader mDetailHeaderView;
    private ProgressBar mProgressBar;

    /**
     * Held as its concrete type so the fragment keeps the same instance it returns as a
     * FragmentPresenter.
     */
    private ArticleDetailPresenter mPresenter;

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        // init runs before attachView, so the presenter is set up before it receives this view.
        mPresenter = new ArticleDetailPresenter();
        mPresenter.init();
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_article_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The screen closes only when both the activity intent and the fragment arguments are
        // null; either one alone is enough to keep it open.
        if (null == getActivity().getIntent() && null == getArguments()) {
            getActivity().finish();
        } else {
            // These adjustments apply only when the screen stays open; the back-to-top view's
            // bottom margin is set to the page_bottom_height dimension.
            setSmoothScrollIndex(2);
            setBockToTopViewBottomMargin(getResources().getDimensionPixelOffset(R.dimen.page_bottom_height));
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Header and footer are looked up in mContentView, while the progress bar goes through
        // findViewById.
        onFindHeaderViews();
        onFindFooterViews();
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void onFindHeaderViews() {
        mDetailHeaderView = (FavoriteDetailHeader) mContentView.findViewById(R.id.detail_header);
    }

    public void onFindFooterViews() {
        mDetailBottomView = (DetailBottomView) mContentView.findViewById(R.id.bottom);
    }

    @Override
    public BottomView getBottomView() {
        return mDetailBottomView;
    }

    @Override
    public BottomView getTopView() {
        // The header is returned as the top view, typed as a BottomView.
        return mDetailHeaderView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setArticleInfo(ArticleInfoBean bean) {
        // Skips the title while the header is not yet found; bean itself must be non-null.
        if (mDetailHeaderView != null)
            mDetailHeaderView.setTitle(bean.getTitle());
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void showProgressBar(boolean flg) {
        // GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
        mProgressBar.setVisibility(flg ? View.VISIBLE : View.GONE);
    }

}
