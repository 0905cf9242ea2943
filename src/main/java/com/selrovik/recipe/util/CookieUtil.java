package com.selrovik.recipe.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.selrovik.common.util.ManifestMetaDataUtil;
import com.selrovik.common.util.PhoneInfoUtil;

/**
 * The cookies the site's pages read in the app's web views: who the device is and which app
 * version shows them.
 */
public class CookieUtil {

    /**
     * The site whose pages the app shows; its sub-domains share the cookies.
     */
    private static final String SITE_URL = "http://m.recipes.example";
    private static final String SITE_DOMAIN = ".recipes.example";

    /**
     * Writes the app's cookies for the site again, after the signed-in user changed.
     */
    public static void syncWebviewCookie(Context context) {
        setCookies(context, SITE_URL, SITE_DOMAIN);
    }

    /**
     * Writes the app's cookies for the page at url before it is loaded.
     */
    public static void setWebviewDefaultCookie(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setCookies(context, url, Uri.parse(url).getHost());
    }

    private static void setCookies(Context context, String url, String domain) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        String suffix = "; domain=" + domain + "; path=/";
        manager.setCookie(url, "uuid=" + PhoneInfoUtil.md5Uuid(context) + suffix);
        manager.setCookie(url, "version=" + ManifestMetaDataUtil.getVersionName(context) + suffix);
        manager.setCookie(url, "platform=android" + suffix);
        manager.flush();
    }
}
