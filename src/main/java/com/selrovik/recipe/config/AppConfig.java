package com.selrovik.recipe.config;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;

/**
 * Folders and API addresses.
 */
public class AppConfig {

    public static String getImageDir() {
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/image/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getImageCacheDir() {
        return Config.getImageCacheDir();
    }
}
