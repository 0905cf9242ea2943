package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.RecipeApplication;

import java.util.List;

/**
 * The URL router. An app URL (any of the app's schemes and hosts) is read as
 * recipeapp://recipes.example/&lt;path&gt;?&lt;query&gt; and opens the screen of this app whose
 * manifest entry (an activity, or an activity-alias of CommonPageActivity) has a VIEW
 * intent-filter for it. The screen gets the URL as the extras "uri" (a Uri) and "url", the
 * entry's meta-data as extras (for an alias of CommonPageActivity: "fragment", the class it
 * hosts) and the caller's extras. "/openurl/?url=..." opens that url. A web URL opens in the
 * app's web screen when one has a filter for it, else in the browser.
 */
public class OpenUrlUtil {
    public static final String APP_SCHEME = "recipeapp";
    public static final String APP_HOST = "recipes.example";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_URL = "url";

    private static final String[] APP_ADDRESSES = {
            "recipeapp://recipes.example", "recipeapp://app.example", "examplerecipe://recipe.example",
            "haodourecipe://selrovik.com"};

    public static boolean gotoOpenUrl(Context context, String url) {
        return gotoOpenUrl(context, url, null);
    }

    /**
     * Opens the url; false when nothing could open it.
     */
    public static boolean gotoOpenUrl(Context context, String url, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            return start(context, route(context, uri, uri, extras)) || startOutside(context, uri);
        }
        Uri appUri = toAppUri(uri);
        if (appUri == null) {
            return startOutside(context, uri);
        }
        if ("/openurl".equals(appUri.getPath()) || "/openurl/".equals(appUri.getPath())) {
            return gotoOpenUrl(context, appUri.getQueryParameter("url"), extras);
        }
        return start(context, route(context, appUri, uri, extras));
    }

    /**
     * The URL as recipeapp://recipes.example/..., or null when it is no app URL.
     */
    public static Uri toAppUri(Uri uri) {
        String text = uri.toString();
        for (String address : APP_ADDRESSES) {
            if (text.regionMatches(true, 0, address, 0, address.length())
                    && (text.length() == address.length() || "/?#".indexOf(text.charAt(address.length())) >= 0)) {
                return Uri.parse(APP_SCHEME + "://" + APP_HOST + text.substring(address.length()));
            }
        }
        return null;
    }

    /**
     * The intent of this app's screen for the URL, or null when none has a filter for it.
     */
    private static Intent route(Context context, Uri appUri, Uri uri, Bundle extras) {
        PackageManager pm = context.getPackageManager();
        Intent query = new Intent(Intent.ACTION_VIEW, appUri).setPackage(context.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(query, PackageManager.GET_META_DATA);
        if (found == null || found.isEmpty()) {
            return null;
        }
        ActivityInfo info = found.get(0).activityInfo;
        Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
        intent.setComponent(new ComponentName(context.getPackageName(),
                info.targetActivity != null ? info.targetActivity : info.name));
        if (info.metaData != null) {
            for (String key : info.metaData.keySet()) {
                intent.putExtra(key, String.valueOf(info.metaData.get(key)));
            }
        }
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_URL, uri.toString());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private static boolean start(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Lets another app (the browser) open the URL.
     */
    private static boolean startOutside(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * A click on the view opens the url; an empty url takes the click away.
     */
    public static void attachToOpenUrl(View view, final String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOpenUrl(v.getContext(), url);
            }
        });
    }

    /**
     * A click on the view opens the screen with the extras; needLogin sends a logged-out user to
     * log in instead.
     */
    public static void attachToOpenClass(View view, final Class<?> cls, final Bundle extras, final boolean needLogin) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needLogin && !RecipeApplication.settings.isLogin()) {
                    IntentUtil.redirect(v.getContext(), LoginActivity.class, false, null);
                } else {
                    IntentUtil.redirect(v.getContext(), cls, false, extras);
                }
            }
        });
    }
}
