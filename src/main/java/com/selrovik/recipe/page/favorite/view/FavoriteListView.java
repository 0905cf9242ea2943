package com.selrovik.recipe.page.favorite.view;

import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * The page of the favorite folders (FavoriteListPresenter).
 */
public interface FavoriteListView extends DataView {
    void setFavDirInfo(MenuInfoData info);
}
