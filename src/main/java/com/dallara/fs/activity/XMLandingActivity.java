/*
 * Shows an ad's landing page in a WebView, with a title bar and a progress bar. The ad is handed
 * over through the static pendingAd slot: a caller fills it with setPendingAd, and onCreate takes
 * the ad and empties the slot, so the launch must reach onCreate within three seconds. Web URLs
 * load in the page. Other links go to WebAdHelper for download ads, or to an ACTION_VIEW intent
 * for app links. Downloads that the page starts go to AdTaskManager, and download ads also report
 * create, stop and destroy through an AdEventTracker.
 */
package com.dallara.fs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallara.fs.utils.UrlHelper;
import com.dallara.fs.web.AdEventTracker;
import com.dallara.fs.web.WebAdHelper;
import com.dallara.fs.core.AdModel;
import com.dallara.fs.core.AdTaskManager;
import com.dallara.fs.core.DownloadAdModel;
import com.dallara.fs.view.AdWebView;
import com.dallara.sdk.R;
import com.dallara.shadow.ui.UiHelper;

public class XMLandingActivity extends Activity {

    /**
     * Hand-off slot between the code that opens this screen and the next onCreate; being static,
     * it holds one ad at a time, and a newer setPendingAd replaces the older one.
     */
    public static AdModel pendingAd;
    public TextView titleView;
    public ImageView backIcon;
    public AdWebView webView;
    public ProgressBar progressBar;
    public LinearLayout webContainer;
    public AdModel ad;
    public AdEventTracker landingTracker;

    /**
     * Stores the ad and returns the value just stored, not the one it replaced.
     */
    public static AdModel swapPendingAd(AdModel ad) {
        pendingAd = ad;
        return pendingAd;
    }

    /**
     * set pending ad; it is cleared again after three seconds
     * @param ad
     */
    public static void setPendingAd(final AdModel ad) {
        swapPendingAd(ad);
        // The delayed clear compares by identity, so it only removes this same ad. Example: ad A
        // is set at 0 s and ad B at 2 s; at 3 s A's task sees B and leaves it, and B is cleared at
        // 5 s unless onCreate took it first.
        AdTaskManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAd == ad) {
                    swapPendingAd(null);
                }
            }
        }, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(UiHelper.getInstance().getColor(this, R.color.xm_feed_statusbar_color));
        }

        // Without a pending ad nothing is set up (no layout, WebView or tracker), which is why
        // onStop and releaseWebView check their fields before use.
        if (pendingAd != null) {
            setContentView(R.layout.xm_activity_landing);
        } else {
            return;
        }
        ad = pendingAd;
        pendingAd = null;
        initViews();
        // Only download ads get a tracker, and the lifecycle methods cast ad to DownloadAdModel
        // only when that tracker exists.
        if (ad instanceof DownloadAdModel) {
            landingTracker = new AdEventTracker((DownloadAdModel) ad);
            landingTracker.trackCreate(this, (DownloadAdModel) ad);
        }
    }

    private void initViews() {
        initBackButton();
        titleView = (TextView) findViewById(R.id.tv_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View titleBar = findViewById(R.id.xm_title_bar);
            titleBar.setElevation(5);
        }


        webContainer = (LinearLayout) findViewById(R.id.xm_web_container);
        progressBar = (ProgressBar) findViewById(R.id.xm_progress_bar);
        // initWebView must run after webContainer is found, because it adds the WebView to it, and
        // before the loadUrl below.
        initWebView();
        // Without a network the page is never loaded and only a toast is shown; the ad's title
        // replaces the layout text only when it is non-empty.
        if(UrlHelper.isNetworkAvailable(this)){
            webView.loadUrl(ad.getLandingUrl());
            if(!TextUtils.isEmpty(ad.getTitle())){
                titleView.setText(ad.getTitle());
            }
        } else {
            showToast(R.string.xm_feed_load_network_error_not_available);
        }
    }

    private void showToast(int stringId) {
        String text = getString(stringId);
        UiHelper.getInstance().showToast(this, text, Toast.LENGTH_SHORT);
    }

    private void initBackButton() {
		backIcon = (ImageView) findViewById(R.id.xm_title_bar_back_icon);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    public WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself. Only web URLs fall
            // back to the default handling, so intercepted, launched and unmatched URLs all stay
            // out of the page.
            boolean result = true;
            if(UrlHelper.isWebUrl(url)){
                result = super.shouldOverrideUrlLoading(view, url);
            } else if (ad instanceof  DownloadAdModel && WebAdHelper.interceptUrl(url, (DownloadAdModel)ad)){
                // handled by WebAdHelper
            } else if (!TextUtils.isEmpty(url) && UrlHelper.isAppLink(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The intent starts only when some activity can handle it, and NEW_TASK lets it
                // run outside this activity's task.
                if (UrlHelper.canResolve(XMLandingActivity.this, intent)) {
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient(){

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar shows the value, so 40 gives a 40% bar; at 100 it is hidden and
            // reset to 0 for the next load.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }
        }
    };

    private void initWebView(){
        webView = new AdWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setup();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // A download ad starts its own configured download and ignores the URL the page
                // asked for; any other ad wraps the requested URL, the first argument, in a new
                // DownloadAdModel.
                if (ad.isDownloadAd()) {
                    AdTaskManager.getInstance().startDownload(ad);
                } else {
                    DownloadAdModel downloadAdModel = new DownloadAdModel();
                    downloadAdModel.setDownloadUrl(s);
                    AdTaskManager.getInstance().startDownload(downloadAdModel);
                }
            }
        });

        webContainer.addView(webView);

        // WebAdHelper derives the user agent from the WebView's current default string, which is
        // then set back on the same settings.
        String ua = WebAdHelper.buildUserAgent(webView.getSettings().getUserAgentString());
        webView.getSettings().setUserAgentString(ua);
    }


    public void releaseWebView(){
        try {
            if(webView != null){
                // Loading about:blank before destroy empties the page first; nulling the field
                // makes later calls and onBackPressed skip the WebView.
                webView.loadUrl("about:blank");
                webView.destroy();
                webView = null;
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {

        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView != null && webView.canGoBack()) {

            webView.goBack();

        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        if (landingTracker != null) {
            landingTracker.trackDestroy(this, (DownloadAdModel) ad);
        }
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (landingTracker!=null) {
            landingTracker.trackStop(this, (DownloadAdModel) ad);
        }
        super.onStop();
    }
}
