package com.selrovik.recipe.page.favorite.view;

import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * The page of one favorite folder (FavoriteDetailPresenter): the folder's info and whether all
 * its recipes are downloaded (DownloadStorage.STATUS_DONE).
 */
public interface FavoriteDetailView extends DataView {
    void setFavDirInfo(MenuInfoData info);

    void setDownloadStatus(int status);
}
