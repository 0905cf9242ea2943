// Stand-in for the ad SDK's web helper: download links of a download ad start its download; the SDK's mark in the user agent.
package com.dallara.fs.web;

import com.dallara.fs.core.AdTaskManager;
import com.dallara.fs.core.DownloadAdModel;

public class WebAdHelper {

    public static boolean interceptUrl(String url, DownloadAdModel ad) {
        if (url != null && (url.equals(ad.getDownloadUrl()) || url.endsWith(".apk"))) {
            if (ad.getDownloadUrl() == null) {
                ad.setDownloadUrl(url);
            }
            AdTaskManager.getInstance().startDownload(ad);
            return true;
        }
        return false;
    }

    public static String buildUserAgent(String userAgent) {
        return (userAgent == null ? "" : userAgent + " ") + "XMAdSDK";
    }
}
