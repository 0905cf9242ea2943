package com.selrovik.recipe.page.mine.view.contract;

import android.support.v7.widget.RecyclerView;

import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * A page of the user's menus: its list, which tab it is (0 the menus the user made, 1 those the
 * user keeps), and whether it may be pulled to refresh.
 */
public interface MyMenuView extends DataView {
    RecyclerView getRecyclerView();

    int getMyPosition();

    void setRefreshEnable(boolean canRefresh);
}
