/*
 * Fetches ads from the ad API and places them in layouts. load asks for one position and hands the
 * first item of the answer's list to the callback, or reports failure. show builds a WebView for
 * an item with HTML and a picture otherwise, tags the view with the item and adds it to the
 * layout. clearAdsWebViews finds ads by that tag to remove them, destroying any WebView.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.push.WebSchemeRedirect;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.AdsItemForAll;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's own ad slots: asks the app's server for the ad of a position and shows it in a
 * container, as a web view (an HTML ad) or a picture that opens the ad's link.
 */
public class AdsUtil {

    public enum AdsPos {
        HOME_INDEX, HOME_INDEX2, HOT_RECIPE, REAL_HOT, RECIPE_DETAIL_XF1, RECIPE_DETAIL_XF2, RECIPE_DETAIL_IMC
    }

    public interface RequestCallBack {
        void onSuccess(AdsItemForAll data);

        void onFailed(AdsItemForAll data);
    }

    /**
     * Asks for the ad of the position; the request stops with the fragment or activity given.
     */
    public static void load(Activity activity, Fragment fragment, AdsPos pos, final RequestCallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The position is sent as its lowercase name, so HOME_INDEX2 becomes home_index2;
        // Locale.US keeps the result the same whatever the device language.
        params.put("pos", pos.name().toLowerCase(Locale.US));
        HttpTask task = new HttpTask().setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                JSONArray list = data.getResult().optJSONArray("list");
                // Only the first ad of the list is used; a status other than 200, a missing list
                // or an empty one leaves first null.
                JSONObject first = data.getStatus() == 200 && list != null ? list.optJSONObject(0) : null;
                AdsItemForAll item = first == null ? null : JsonUtil.jsonStringToObject(first.toString(), AdsItemForAll.class);
                // A first item that does not parse also ends in onFailed, always with null.
                if (item != null) {
                    callback.onSuccess(item);
                } else {
                    callback.onFailed(null);
                }
            }

            @Override
            public void cancel(HttpJSONData data) {
                // A cancelled request is reported as a failure too.
                callback.onFailed(null);
            }
        });
        task.setCacheEnable(false);
        // With neither an activity nor a fragment the background type is used, otherwise other_ui.
        TaskUtil.Type type = activity == null && fragment == null ? TaskUtil.Type.background : TaskUtil.Type.other_ui;
        TaskUtil.startTask(activity, fragment, type, task, Config.getAdAllApi(), params);
    }

    public static void show(AdsItemForAll item, ViewGroup layout, ViewGroup.LayoutParams params, boolean replace) {
        show(item, layout, params, replace, false);
    }

    /**
     * Adds the ad's view to the layout (after removing the ads shown there when replace) and
     * shows the layout; a closable ad goes away on a long press.
     */
    public static void show(AdsItemForAll item, final ViewGroup layout, ViewGroup.LayoutParams params, boolean replace, boolean closable) {
        // Only views tagged as ads are removed; other children of the layout stay.
        if (replace) {
            clearAdsWebViews(layout);
        }
        final Context context = layout.getContext();
        final View adView;
        // HTML takes precedence: an item with both HTML and an image URL is shown as a WebView.
        if (!TextUtils.isEmpty(item.getHtml())) {
            WebView webView = new WebView(context);
            webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "utf-8", null);
            adView = webView;
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtilV2.instance.setImage(imageView, R.drawable.default_content_image, item.getImageUrl());
            adView = imageView;
        }
        // The tag holds the item and is what clearAdsWebViews looks for.
        adView.setTag(R.id.ads_view, item);
        adView.setContentDescription(item.getTitle());
        final String url = item.getUrl();
        // Only picture ads open the link on a click, and only when the layout's context is an
        // Activity, since it is cast to one in the listener.
        if (!TextUtils.isEmpty(url) && context instanceof Activity && !(adView instanceof WebView)) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebSchemeRedirect.handleWebClick((Activity) context, Uri.parse(url), null, false);
                }
            });
        }
        if (closable) {
            // A long press removes just this ad and destroys it if it is a WebView; returning true
            // keeps the press from also counting as a click.
            adView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    layout.removeView(v);
                    if (v instanceof WebView) {
                        ((WebView) v).destroy();
                    }
                    return true;
                }
            });
        }
        // Without params the ad fills the layout.
        if (params != null) {
            layout.addView(adView, params);
        } else {
            layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The layout is made visible in case it was hidden.
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the ads shown in the layout away, letting go of their web views.
     */
    public static void clearAdsWebViews(ViewGroup layout) {
        if (layout == null) {
            return;
        }
        // Goes from the last child down, so removing child i does not shift the children still to
        // be checked.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child.getTag(R.id.ads_view) != null) {
                layout.removeViewAt(i);
                if (child instanceof WebView) {
                    ((WebView) child).destroy();
                }
            }
        }
    }

    /**
     * Whether the phone runs Huawei's EMUI.
     */
    public static boolean isEmui() {
        // Compares the manufacturer name with two values, ignoring case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
