package com.selrovik.recipe.page.mvp.presenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.page.widget.DataAdapter;

/**
 * The logic of a page fragment (RootMVPFragment): it makes the page's list adapter and empty
 * view, and hears the fragment's lifecycle.
 */
public abstract class FragmentPresenter {
    private DataAdapter<?> mAdapter;

    /**
     * The page's adapter, made once by createAdapter.
     */
    public DataAdapter<?> getAdapter() {
        if (mAdapter == null) {
            mAdapter = createAdapter();
        }
        return mAdapter;
    }

    public DataAdapter<?> createAdapter() {
        return null;
    }

    /**
     * The view shown when the list is empty, or null for the default one.
     */
    public View createEmptyView(ViewGroup parent) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Stops the list's loading.
     */
    public void onStop() {
        if (mAdapter != null) {
            mAdapter.stopLoading();
        }
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
