package com.selrovik.recipe.page.mvp.presenter;

/**
 * A presenter of a view V (the page fragment): init, then attachView.
 */
public abstract class BasePresenter<V> extends FragmentPresenter {
    protected V mView;

    public void init() {
    }

    public void initialize() {
        init();
    }

    public void attachView(V view) {
        mView = view;
    }
}
