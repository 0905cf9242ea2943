package com.selrovik.recipe.browser;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * Web pages stay in the view; the app's own addresses open the app's screens.
 */
public class RootWebViewClient extends WebViewClient {
    private final Activity mActivity;

    public RootWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        return OpenUrlUtil.gotoOpenUrl(mActivity, url);
    }
}
