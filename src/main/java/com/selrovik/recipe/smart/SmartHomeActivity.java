package com.selrovik.recipe.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.branoro.msmartsdk.middleware.plugin.JSInterface;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.smart.callback.JsCallback;

/**
 * Hosts a device page ("url" extra, none when opened from the mine tab): the page talks to its
 * device through JSInterface, and the device's answers run as JavaScript in the page.
 */
public class SmartHomeActivity extends BaseActivity implements JsCallback {

    private WebView mWebView;

    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == JSInterface.MSG_CALL_JS) {
                callJs((String) msg.obj);
                return true;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JSInterface(mHandler), "msmart");
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void callJs(final String js) {
        mWebView.loadUrl(js);
    }
}
