/*
 * Forwards both image folders to AppConfig, so they match its paths.
 */
package com.selrovik.recipe.config;

/**
 * Image folders.
 */
public class PathConfig {

    public static String getImageDir() {
        return AppConfig.getImageDir();
    }

    public static String getImageCacheDir() {
        return AppConfig.getImageCacheDir();
    }
}
