package com.selrovik.recipe.page.download;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;

import java.io.File;

/**
 * Where the downloaded recipes are kept: one folder a recipe, in the folder of its download group.
 */
public class DownloadDefine {

    /**
     * The recipe's folder in the group that holds it; a recipe not downloaded goes to the default
     * group.
     */
    public static String getRecipePath(String recipeId) {
        File[] groups = new File(Config.getDownloadDir()).listFiles();
        for (int i = 0; groups != null && i < groups.length; i++) {
            if (new File(groups[i], recipeId).isDirectory()) {
                return groups[i].getPath() + "/" + recipeId + "/";
            }
        }
        return Config.getDownloadDir() + RecipeApplication.instance.getString(R.string.download_group_default) + "/" + recipeId + "/";
    }
}
