/*
 * A base for MVP fragments without a presenter: returning null makes every lifecycle forward in
 * RootMVPFragment do nothing.
 */
package com.selrovik.recipe.page.mvp;

import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;

/**
 * simple mvp fragment
 */
public abstract class SimpleMVPFragment extends RootMVPFragment {

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        return null;
    }
}
