/*
 * Builds the detail page's adapter on the FAVORITE_LIST_INDEX action with the query of the view's
 * entry URI. After each page that loads with status 200, it sends the view the folder info and one
 * combined download state for the adapter's items.
 */
package com.selrovik.recipe.page.favorite.presenter;

import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.favorite.data.FavDetailData;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.favorite.view.FavoriteDetailView;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.widget.DataAdapter;

/**
 * Lists the recipes of the favorite folder the page's URI names; the view gets the folder's info
 * and STATUS_DONE once every recipe listed is downloaded.
 */
public class FavoriteDetailPresenter extends BasePresenter<FavoriteDetailView> {

    @Override
    public DataAdapter<?> createAdapter() {
        return new FavoriteInfoAdapter(HopRequest.HopRequestConfig.FAVORITE_LIST_INDEX.getAction(), mView.getEntryUri()) {
            @Override
            protected void onPageLoaded(MenuInfoData info) {
                // When parsing gave no info object, setFavDirInfo isn't called and the view keeps
                // the folder info it had.
                if (info != null) {
                    mView.setFavDirInfo(info);
                }
                // Starts as done and drops to STATUS_NONE at any FavDetailData whose id isn't
                // STATUS_DONE; other item types are ignored, so a list with no FavDetailData
                // reports done. Example: three recipes, one of them not yet downloaded, gives
                // STATUS_NONE.
                int status = DownloadStorage.STATUS_DONE;
                for (UiItem item : getItems()) {
                    if (item instanceof FavDetailData && DownloadStorage.getStatus(((FavDetailData) item).getId()) != DownloadStorage.STATUS_DONE) {
                        status = DownloadStorage.STATUS_NONE;
                    }
                }
                mView.setDownloadStatus(status);
            }
        };
    }
}
