package com.selrovik.recipe.page.download;

/**
 * Hears the download status of one recipe change (DownloadStorage.registerObserver); called on
 * the download thread.
 */
public interface DownloadObserver {
    void onStatusChanged(RecipeInfo recipe, int status);
}
