package com.selrovik.recipe.util;

import com.selrovik.common.util.FileUtil;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;

/**
 * Where the logged-in user's topic and photo drafts are kept: one JSON file per draft, in a folder
 * per draft type.
 */
public class DraftUtil {

    public enum DraftType {
        TOPIC, PHOTO
    }

    public static String getDir(DraftType type) {
        String dir = Config.getPublishDir() + type.name().toLowerCase() + "_draft/" + RecipeApplication.instance.getUserId() + "/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getPath(DraftType type, String name) {
        return getDir(type) + name;
    }
}
