package com.selrovik.recipe.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web view: scripts and storage on; a page asking for a file gets the file the user
 * picks, handed back through handleActivityResult.
 */
public class RootWebView extends WebView {
    static final int REQUEST_FILE_CHOOSER = 10100;

    private ValueCallback<Uri[]> mFilePathCallback;

    public RootWebView(Context context) {
        this(context, null);
    }

    public RootWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    void setFilePathCallback(ValueCallback<Uri[]> callback) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = callback;
    }

    /**
     * Gives the page the file picked for it; false when the result is not one this view asked for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return false;
        }
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
        return true;
    }
}
