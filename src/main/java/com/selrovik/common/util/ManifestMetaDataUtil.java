/*
 * Reads the app's own package record from the package manager, and turns a missing entry or
 * missing value into "" instead of null.
 */
package com.selrovik.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values of the app's manifest.
 */
public class ManifestMetaDataUtil {

    /**
     * The application's meta-data value under the key, or "" when it has none.
     */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Any meta-data type is turned into text, so an integer value 5 comes back as "5".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * versionName may be left unset in the manifest, hence the null check.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
