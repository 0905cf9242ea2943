/*
 * A menu list page built on RootRecycledFragment: it creates and attaches a MyMenuPresenter, turns
 * stable ids off for the adapter, and implements MyMenuView by exposing its recycler view, its
 * "position" extra and a refresh switch.
 */
package com.selrovik.recipe.page.mine.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mine.presenter.MyMenuPresenter;
import com.selrovik.recipe.page.mine.view.contract.MyMenuView;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;

public class MyMenuPageFragment extends RootRecycledFragment implements MyMenuView {
    private MyMenuPresenter mPresenter;

    /**
     * init runs before attachView; the returned presenter is stored by RootMVPFragment, which
     * forwards lifecycle calls to it.
     */
    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new MyMenuPresenter();
        mPresenter.init();
        mPresenter.attachView(this);
        return mPresenter;
    }
    @Override
    protected boolean hasStableIds() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_recycled_layout, container, false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        Log.e("TTTTT",MyMenuPageFragment.class.getSimpleName()+" : "+getEntryUri().toString());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mDataRecycledLayout.getRecycledView();
    }

    /**
     * Reads "position" from the arguments, else from the activity intent, with 0 as default.
     */
    @Override
    public int getMyPosition() {
        return getIntExtra("position",0);
    }

    /**
     * Null-checked because the data layout only exists after onFindViews.
     */
    @Override
    public void setRefreshEnable(boolean canRefresh) {
        if (mDataRecycledLayout != null) {
            mDataRecycledLayout.setRefreshEnabled(canRefresh);
        }
    }
}
