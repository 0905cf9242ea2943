package com.selrovik.common.proxy;

import com.selrovik.common.util.Md5Util;
import com.selrovik.recipe.RecipeApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * What the video cache holds for an address: the cached bytes in "video/<md5>" under the app's
 * cache folder, and beside them "<md5>.info" with the server's ETag and the full length.
 */
public class ProxyCache {

    private static File dataFile(String url) {
        return new File(new File(RecipeApplication.instance.getCacheDir(), "video"), Md5Util.MD5Encode(url));
    }

    private static Properties info(String url) {
        Properties info = new Properties();
        File file = new File(dataFile(url).getPath() + ".info");
        if (file.isFile()) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    info.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public static long getCacheLength(String url) {
        return dataFile(url).length();
    }

    public static String getCacheETag(String url) {
        return info(url).getProperty("etag", "");
    }

    public static String getCacheOtherInfo(String url) {
        return info(url).toString();
    }

    public static boolean isCachedCompletely(String url) {
        long length = getCacheLength(url);
        return length > 0 && String.valueOf(length).equals(info(url).getProperty("length"));
    }
}
