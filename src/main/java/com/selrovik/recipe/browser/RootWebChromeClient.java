/*
 * Answers a page's file request only for a RootWebView. It starts the chooser intent built from
 * the params under REQUEST_FILE_CHOOSER, and only once that has started hands the callback to the
 * view, whose handleActivityResult later delivers the picked files.
 */
package com.selrovik.recipe.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page of a RootWebView ask the user for a file.
 */
public class RootWebChromeClient extends WebChromeClient {
    private final Activity mActivity;

    public RootWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (!(webView instanceof RootWebView)) {
            return false;
        }
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), RootWebView.REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        ((RootWebView) webView).setFilePathCallback(filePathCallback);
        return true;
    }
}
