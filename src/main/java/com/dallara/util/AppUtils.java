package com.dallara.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The ad app id, from the manifest meta-data "app_sid"; null when the app has none.
     */
    public static String getAppSid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("app_sid");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
