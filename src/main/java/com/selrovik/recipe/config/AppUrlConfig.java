/*
 * Gives album, follow and topic API addresses and a temporary folder, all from static getters.
 * Album addresses come from Config, follow addresses from AppConfig, and topic categories from
 * RecipeApplication.getApiUrl.
 */
package com.selrovik.recipe.config;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.recipe.RecipeApplication;

/**
 * API addresses of albums, follows and topics.
 */
public class AppUrlConfig {

    public static String getAddCollectUrl() {
        return Config.getFavoriteAddMyAlbumApi();
    }

    public static String getAddToCollectUrl() {
        return Config.getFavoriteAddRecipeApi();
    }

    public static String getCollectListUrl() {
        return Config.getFavoriteMyAlbumApi();
    }

    public static String getRemoveFromCollectUrl() {
        return Config.getFavoriteDelRecipeApi();
    }

    public static String getFollowUrl() {
        // Forwards to AppConfig, which forwards to Config.
        return AppConfig.getFollowUrl();
    }

    public static String getUnfollowUrl() {
        return AppConfig.getUnfollowUrl();
    }

    public static String getTopicCategoryUrl() {
        return RecipeApplication.getApiUrl("Topic.getCateList");
    }

    public static String getTmpDir() {
        return tmpDir();
    }

    private static String tmpDir() {
        // Gives "<root>/tmp/", creating it if it is missing on every call.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/tmp/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }
}
