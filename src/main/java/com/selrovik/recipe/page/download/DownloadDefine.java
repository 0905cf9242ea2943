package com.selrovik.recipe.page.download;

import com.selrovik.recipe.config.Config;

/**
 * Where the downloaded recipes are kept: one folder a recipe.
 */
public class DownloadDefine {

    public static String getRecipePath(String recipeId) {
        return Config.getRecipeDownloadDir() + recipeId + "/";
    }
}
