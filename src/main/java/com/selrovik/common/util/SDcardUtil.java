package com.selrovik.common.util;

import android.os.Environment;

import com.selrovik.recipe.RecipeApplication;

import java.io.File;

/**
 * The app's storage root: a folder on the SD card when one is mounted, else the app's files folder.
 */
public class SDcardUtil {

    public static boolean sdcardExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getRoot() {
        File root;
        if (sdcardExists()) {
            root = new File(Environment.getExternalStorageDirectory(), "examplecorp/recipe");
        } else {
            root = RecipeApplication.instance.getFilesDir();
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }
}
