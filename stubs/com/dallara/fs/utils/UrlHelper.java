// Stand-in for the ad SDK's URL helper: web and app-link checks, and whether an intent resolves.
package com.dallara.fs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dallara.util.NetUtil;

public class UrlHelper {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isAppLink(String url) {
        return !TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
