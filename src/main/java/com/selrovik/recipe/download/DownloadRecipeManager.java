package com.selrovik.recipe.download;

import android.graphics.Bitmap;

import com.selrovik.recipe.page.download.DownloadDefine;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.download.RecipeInfo;

/**
 * The download groups: each is a folder of the download folder holding the recipes that
 * DownloadStorage keeps there.
 */
public class DownloadRecipeManager {

    /**
     * The cover of the group's newest recipe that has one, or null.
     */
    public static Bitmap getGroupCoverBitmap(String groupName) {
        for (RecipeInfo recipe : DownloadStorage.getDownloadedRecipes(groupName)) {
            Bitmap cover = DownloadStorage.loadCoverBitmap(DownloadDefine.getRecipePath(recipe.getId()), null);
            if (cover != null) {
                return cover;
            }
        }
        return null;
    }
}
