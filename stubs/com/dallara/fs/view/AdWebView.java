// Stand-in for the ad SDK's web view: a WebView with scripts on.
package com.dallara.fs.view;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
    }

    public void setup() {
        getSettings().setJavaScriptEnabled(true);
    }
}
