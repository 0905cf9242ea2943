/*
 * Caches recipe JSON as files named by recipe id under a "recipes" directory below the root that
 * SDcardUtil returns. getRecipeFromCache reads such a file back and returns "" when none exists,
 * while putRecipe2Cache writes one on a new background thread. getFavPath builds a "favorite"
 * directory path the same way.
 */
package com.selrovik.recipe.util;

import android.support.annotation.NonNull;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.common.util.Utility;

import java.io.File;

public class JsonCacheUtil {
    private JsonCacheUtil() {
    }

    /**
     * Creates the directory on each call if absent; the trailing slash lets a file name be
     * appended directly.
     */
    @NonNull
    static String getFavPath() {
        String path = SDcardUtil.getRoot().getAbsolutePath() + "/favorite/";
        FileUtil.createDirIfMissed(path);
        return path;
    }

    /**
     * Returns "" when no file exists for the id.
     */
    public static String getRecipeFromCache(String recipeId) {

        StringBuffer content = new StringBuffer();
        content.append(getRecipesPath()).append(recipeId);
        File file = new File(content.toString());
        if (!file.exists()) {
            return "";
        }
        return Utility.fileToString(file);
    }

    @NonNull
    static String getRecipesPath() {
        String path = SDcardUtil.getRoot().getAbsolutePath() + "/recipes/";
        FileUtil.createDirIfMissed(path);
        return path;
    }

    /**
     * The write runs on a separate thread, so a read just after this call may not see the new
     * content; nothing is written if the file is absent and cannot be created.
     */
    public static void putRecipe2Cache(final String json, String recipeId) {
        StringBuffer content = new StringBuffer();
        content.append(getRecipesPath()).append(recipeId);
        final File file = new File(content.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists() || FileUtil.createNewFile(file)) {
                    Utility.stringToFile(json, file);
                }
            }
        }).start();
    }

}
