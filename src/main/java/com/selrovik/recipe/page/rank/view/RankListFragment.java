/*
 * Displays one ranking tab's list. The pager in RankDetailFragment creates it with a "uri"
 * argument, and RankListPresenter drives the inflated recycled-list layout.
 */
package com.selrovik.recipe.page.rank.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.DataView;
import com.selrovik.recipe.page.rank.presenter.RankListPresenter;

public class RankListFragment extends RootRecycledFragment implements DataView {

    private RankListPresenter mPresenter;

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        // The presenter is created, initialized and attached to this view, in that order, before
        // the base class receives it.
        mPresenter = new RankListPresenter();
        mPresenter.initialize();
        mPresenter.attachView(this);

        return mPresenter;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_recycled_layout, container, false);
    }
}
