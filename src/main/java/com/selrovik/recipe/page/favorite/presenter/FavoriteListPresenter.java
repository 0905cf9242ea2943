/*
 * Builds the folder list's adapter on the FAVORITE_MY_LIST action with the query of the view's
 * entry URI. FavoriteInfoAdapter does the request and parsing, and it calls onPageLoaded only
 * after a page loads with status 200.
 */
package com.selrovik.recipe.page.favorite.presenter;

import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.favorite.view.FavoriteListView;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.widget.DataAdapter;

/**
 * Lists the user's favorite folders; an "info" in the answer goes to the view.
 */
public class FavoriteListPresenter extends BasePresenter<FavoriteListView> {

    @Override
    public DataAdapter<?> createAdapter() {
        return new FavoriteInfoAdapter(HopRequest.HopRequestConfig.FAVORITE_MY_LIST.getAction(), mView.getEntryUri()) {
            @Override
            protected void onPageLoaded(MenuInfoData info) {
                // A null info leaves the view's current folder info untouched.
                if (info != null) {
                    mView.setFavDirInfo(info);
                }
            }
        };
    }
}
