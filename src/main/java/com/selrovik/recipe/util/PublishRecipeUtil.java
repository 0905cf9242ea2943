package com.selrovik.recipe.util;

import android.content.Context;
import android.widget.Toast;

import com.selrovik.common.util.FileUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;

import java.io.File;

/**
 * Where recipes being written are kept on the device. A recipe sent to the server has a folder
 * named by its id in the user's folder, with its JSON, its cover and its step pictures; a draft
 * of the publish wizard has a folder named by its local key.
 */
public class PublishRecipeUtil {

    private static final String RECIPE_FILE = "recipe.json";

    /**
     * The logged-in user's folder of recipes, ending in "/".
     */
    public static String getUserCachePath() {
        return Config.getPublishDir() + RecipeApplication.instance.getUserId() + "/";
    }

    /**
     * true when the user's folder can be written.
     */
    public static boolean checkPath() {
        File dir = new File(getUserCachePath());
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static void showSDCardError(Context context) {
        Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
    }

    private static File recipeDir(String recipeId) {
        File dir = new File(getUserCachePath(), recipeId);
        dir.mkdirs();
        return dir;
    }

    /**
     * The recipe's JSON file; its folder is made when missing.
     */
    public static File getCacheFile(String recipeId) {
        return new File(recipeDir(recipeId), RECIPE_FILE);
    }

    public static String getCacheRecipeCover(String recipeId) {
        return new File(recipeDir(recipeId), "cover.jpg").getAbsolutePath();
    }

    public static String getCacheRecipeStepImg(String recipeId, int stepIndex) {
        return new File(recipeDir(recipeId), "step_" + stepIndex + ".jpg").getAbsolutePath();
    }

    public static File getRecipeDraftDir(String localKey) {
        return new File(Config.getPublishDir() + "draft/" + localKey);
    }

    /**
     * The draft's JSON file; its folder is made when missing.
     */
    public static File getDraftFile(String localKey) {
        File dir = getRecipeDraftDir(localKey);
        dir.mkdirs();
        return new File(dir, RECIPE_FILE);
    }

    public static void removeDraftRecipeDir(String localKey) {
        FileUtil.deleteDir(getRecipeDraftDir(localKey));
    }

    public static String getDraftRecipeCoverImg(String localKey, String fileName) {
        return new File(getRecipeDraftDir(localKey), "cover/" + fileName).getAbsolutePath();
    }

    public static String getDraftRecipeStepImg(String localKey, String fileName) {
        return new File(getRecipeDraftDir(localKey), "step/" + fileName).getAbsolutePath();
    }
}
