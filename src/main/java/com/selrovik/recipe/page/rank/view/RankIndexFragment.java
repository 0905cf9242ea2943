/*
 * Shows the ranking index as a grid list driven by RankIndexPresenter, with a fixed header title
 * taken from a string resource.
 */
package com.selrovik.recipe.page.rank.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.rank.presenter.RankIndexPresenter;

public class RankIndexFragment extends RootRecycledFragment implements RankIndexView {

    private RankIndexPresenter mPresenter;

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        // The presenter is initialized and given this view before it is returned, so it already
        // has its view when the base class receives it.
        mPresenter = new RankIndexPresenter();
        mPresenter.initialize();
        mPresenter.attachView(this);

        return mPresenter;
    }

    @Override
    protected int getSpanCount() {
        // The base list uses three items per row.
        return 3;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        CommonSearchHeaderView searchHeaderView = (CommonSearchHeaderView) mContentView.findViewById(R.id.common_search_header);
        searchHeaderView.setTitle(getString(R.string.ranking_title));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_index_fragment, container, false);
    }
}
