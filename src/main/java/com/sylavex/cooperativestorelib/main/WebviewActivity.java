/*
 * Shows the web page named by the launching intent in a WebView and exposes a JavaScript bridge
 * named flsBridge, through which the page can move through history, close the screen, read or
 * write the clipboard, show reward and feed ads, open a task list and download files. Each page
 * start compares the page host with the fls.host system property and stores the result in a flag
 * that the clipboard and download bridge calls check. Answers reach the page only as javascript:
 * URLs that call page-defined callbacks when they exist. Downloads run on a worker thread and
 * report through main-thread posts, and an apk is handed to the installer when it finishes.
 */
package com.sylavex.cooperativestorelib.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallara.i.c_2;
import com.dallara.i.h;
import com.dallara.shadow.mediation.a.e;
import com.dallara.shadow.mediation.g.f;
import com.dallara.shadow.mediation.g.g;
import com.sylavex.cooperativestorelib.R;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class WebviewActivity extends Activity {
    public WebView webView;
    public ProgressBar progressBar;
    public TextView title;
    /**
     * Set by either load-error callback or by a page title that contains "404", and cleared when
     * shouldOverrideUrlLoading lets a navigation through; while it is true canInsertJs returns
     * false, so back and close use plain WebView history or finish instead of page scripts.
     */
    public boolean pageError = false;
    /**
     * Assigned from the value flsShowSignAd returns, and passed back into both ad calls; onResume
     * and the incomplete reward-ad path make a view nested inside it visible again while it is
     * still showing.
     */
    public h dialog;
    /**
     * Byte count at the last progress report; downloadFile resets it to zero at start and moves it
     * forward each time more than 1,000,000 new bytes have been read.
     */
    public long currentSize = 0;
    /**
     * Non-null only from onPause until the next onResume or onDestroy, which give up the audio
     * focus requested in onPause and clear it.
     */
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener listener;
    /**
     * Volatile because page-start callbacks write it on the main thread while bridge methods such
     * as flsDownload read it on the WebView's JavaScript bridge thread.
     */
    private volatile boolean trustedPage = false;
    /**
     * Holds one download that is waiting on the storage permission prompt; a later flsDownload
     * call overwrites it, and onRequestPermissionsResult consumes it once.
     */
    private String pendingDownloadUrl;
    private String pendingDownloadData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress);
        title = findViewById(R.id.tv_title);
        progressBar.setMax(100);
        // A title extra fixes the header; without one, onPageFinished copies each loaded page's
        // own title into it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title.setText(getIntent().getStringExtra("title"));
        }
        // Clients and the bridge must be installed before the first loadUrl, or the first page
        // would load without them.
        initWebView();
        initFindId();
        // Computed before loading so the flag already matches the start URL before the first
        // onPageStarted callback runs.
        trustedPage = isTrustedUrl(getIntent().getStringExtra("url"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }


    private void initFindId() {
        // Back goes through onBackPressed, so an fls page still gets the chance to handle it in
        // script.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an fls page without errors the page's clientCallCanClose decides; if the page
                // lacks it, the bridge's flsClose finishes the activity.
                if (webView != null && canInsertJs()) {
                    webView.loadUrl("javascript:if(typeof clientCallCanClose != 'undefined'){clientCallCanClose()}else{window.flsBridge.flsClose()}");
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Gives back focus requested in onPause when the activity is destroyed without resuming
        // first.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Storage and location prompts both use request code 1024, so both land here; any denial
        // sends the user to this app's settings screen and closes the activity. For example,
        // results {GRANTED, DENIED} fail the check, while an empty array passes.
        if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The settings screen is started from the application context rather than this
            // activity, and that needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FLSManager.getInstance().application.startActivity(intent);
            finish();
        } else if (pendingDownloadUrl != null && hasFilePermission()) {
            // The pending fields are cleared before the thread starts, so another permission
            // result cannot run the same download twice.
            final String url = pendingDownloadUrl;
            final String data = pendingDownloadData;
            pendingDownloadUrl = null;
            pendingDownloadData = null;
            // downloadFile does blocking network and file I/O, so it must not run on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(url, data);
                }
            }).start();
        }
    }

    /**
     * 检查并请求读写权限
     */
    private void checkAndRequestFilePermission() {
        // Requests only the storage permissions that are still missing; below Android M nothing is
        // requested because runtime permissions do not exist there, and when both are already held
        // no prompt appears.
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissions.size() != 0) {
                String[] requestPermission = new String[permissions.size()];// 将List转为数组
                permissions.toArray(requestPermission);
                requestPermissions(requestPermission, 1024);
            }
        }
    }

    /**
     * 检查并请求定位权限
     */
    private void checkAndRequestPermission() {
        // Triggered by a page's geolocation prompt; it shares request code 1024, so denying
        // location also closes the activity through onRequestPermissionsResult.
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (permissions.size() != 0) {
                String[] requestPermission = new String[permissions.size()];// 将List转为数组
                permissions.toArray(requestPermission);
                requestPermissions(requestPermission, 1024);

            }
        }
    }

    /**
     * 权限申请结果判定
     *
     * @param grantResults 权限申请结果
     * @return true 已通过权限申请
     * false 未通过权限申请
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single denial fails the check; an empty array, as delivered when a request is
        // interrupted, counts as granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The url and title extras set here are the ones onCreate reads; FLAG_ACTIVITY_NEW_TASK starts
     * the screen as a new task.
     */
    public static void launch(Activity context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void initWebView() {
        // initWebSetting, called at the end of this method, sets the layer type again to none, and
        // the later call is the one that stays.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                                           // The system permission prompt is only started here;
                                           // the WebView callback is answered at once without
                                           // waiting for the user.
                                           checkAndRequestPermission();
                                           // Geolocation is granted only to origins whose host
                                           // passes isTrustedUrl, and the third argument false
                                           // stops WebView from remembering the decision.
                                           callback.invoke(origin, isTrustedUrl(origin), false);
                                           super.onGeolocationPermissionsShowPrompt(origin, callback);
                                       }

                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           super.onProgressChanged(view, newProgress);
                                           view.requestFocus();
                                           // Values of 0 and 1 are ignored, so the bar stays at
                                           // the zero that onPageStarted set until the load really
                                           // moves.
                                           if (newProgress > 1) {
                                               progressBar.setProgress(newProgress);
                                           }
                                       }

                                       @Override
                                       public void onReceivedTitle(WebView view, String title) {
                                           super.onReceivedTitle(view, title);
                                           // 标题中包含“404”时视为页面出错
                                           if (title.contains("404")) {
                                               pageError = true;
                                           }
                                       }
                                   }
        );
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         // Only when no title extra was given does the header
                                         // follow each loaded page's title.
                                         if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                                             title.setText(webView.getTitle());
                                         }
                                         progressBar.setVisibility(View.GONE);
                                         // After every load, the content view or the no-network
                                         // view is shown depending on whether a network is
                                         // available at that moment.
                                         if (com.dallara.util.NetUtil.isNetworkAvailable(webView.getContext())) {
                                             findViewById(R.id.content).setVisibility(View.VISIBLE);
                                             findViewById(R.id.rv_network).setVisibility(View.GONE);
                                         } else {
                                             findViewById(R.id.rv_network).setVisibility(View.VISIBLE);
                                             findViewById(R.id.content).setVisibility(View.GONE);
                                         }

                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);
                                         // Rechecked on every main-frame page start, so following
                                         // a link to another host turns bridge access off for the
                                         // new page.
                                         trustedPage = isTrustedUrl(url);
                                         progressBar.setProgress(0);
                                         progressBar.setVisibility(View.VISIBLE);
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                         super.onReceivedError(view, errorCode, description, failingUrl);
                                         // Older error callback, used for main-frame failures on
                                         // older API levels.
                                         pageError = true;
                                     }

                                     @Override
                                     public void onReceivedError(WebView view,
                                                                 WebResourceRequest request,
                                                                 WebResourceError error) {
                                         super.onReceivedError(view, request, error);
                                         // Newer error callback; it also reports failed
                                         // sub-resources, so any failed request on the page sets
                                         // the flag.
                                         pageError = true;
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                                    SslError error) {

                                         // Every certificate error cancels the load; nothing is
                                         // ever loaded over an invalid certificate.
                                         handler.cancel();

                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         Log.d("WebViewActivity", "shouldOverrideUrlLoading url = " + url);
                                         // A new navigation starts with no error, so canInsertJs
                                         // can return true again once the page is an fls page.
                                         pageError = false;
                                         // The "http" prefix also matches https, so web URLs are
                                         // left to WebView; any other scheme is handled here and
                                         // true tells WebView not to load it itself.
                                         if (url.startsWith("http") || url.startsWith("https")) {
                                             return super.shouldOverrideUrlLoading(view, url);
                                         } else {
                                             // The three shopping-app schemes are recognised by
                                             // substrings; if the matching package is not
                                             // installed the user sees a toast and nothing
                                             // launches, otherwise startThirdApp opens the URL.
                                             if (url.contains("openApp.jdMobile")
                                                     && !checkAppInstalled(view.getContext(), "com.jingdong.app.mall")) {
                                                 Toast.makeText(webView.getContext(), "请先安装京东app", Toast.LENGTH_SHORT).show();
                                             } else if (url.contains("taobao://")
                                                     && !checkAppInstalled(view.getContext(), "com.taobao.taobao")) {
                                                 Toast.makeText(webView.getContext(), "请先安装淘宝app", Toast.LENGTH_SHORT).show();
                                             } else if (url.contains("pinduoduo://")
                                                     && !checkAppInstalled(view.getContext(), "com.xunmeng.pinduoduo")) {
                                                 Toast.makeText(webView.getContext(), "请先安装拼多多app", Toast.LENGTH_SHORT).show();
                                             } else {
                                                 startThirdApp(url);
                                             }
                                             return true;
                                         }
                                     }
                                 }


        );

        initWebSetting(webView);

    }

    public boolean canInsertJs() {
        // Matches when the fls.host value appears anywhere in the current URL text, which is
        // looser than the host comparison in isTrustedUrl; it is checked again on each back or
        // close press.
        if (!pageError && webView != null && !TextUtils.isEmpty(webView.getUrl()) && (webView.getUrl().contains(System.getProperty("fls.host", "webstore.example")))) {
            return true;
        }
        return false;
    }


    private boolean isTrustedUrl(String url) {
        // A null or empty URL, or one with no host such as about:blank or a javascript: URL, gives
        // a null host and so is never trusted.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        String trusted = System.getProperty("fls.host", "webstore.example");
        // fls.host may be a whole address (scheme, host and port) or a bare host name.
        if (trusted.contains("://")) {
            trusted = Uri.parse(trusted).getHost();
        }
        return host != null && (host.equals(trusted) || host.endsWith("." + trusted));
    }

    /**
     * Tolerates null and swallows IOException, so finally blocks can call it on streams that may
     * never have been opened or were already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    //android去跳转外部app
    public void startThirdApp(String str) {
        // Any failure to start an activity, such as having no handler for the scheme, is
        // swallowed, so the page simply stays where it is.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        } catch (Exception exception) {
        }
        // For a map route URL, WebView steps back one history entry, but only when that map
        // package is installed.
        if (str.startsWith("androidamap://route")) {
            if (checkAppInstalled(getApplicationContext(), "com.autonavi.minimap")) {
                webView.goBack();
            }
        }
    }

    /**
     * A null or empty package name, or one the package manager cannot find, gives false; found
     * packages give true.
     */
    public boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        // While paused, the activity holds transient music-stream audio focus through a listener
        // that ignores focus changes; onResume or onDestroy give it back.
        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one, and resumeTimers in onResume undoes it.
            webView.onPause();
            webView.pauseTimers();
        }
        // Read by the delayed check posted in onResume, so a pause within that 5-second window
        // cancels the re-show.
        isOnPause = true;
    }

    public boolean isOnPause;


    @Override
    public void onResume() {
        isOnPause = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // Five seconds after resuming, if the dialog is still showing, its nested view is
        // INVISIBLE and the activity has not been paused again, that view is made visible; a GONE
        // view is left alone.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    boolean gone = ((c_2) dialog).a != null && ((c_2) dialog).a.m != null && ((c_2) dialog).a.m.getVisibility() == View.INVISIBLE;
                    if (gone && !isOnPause) {
                        if (((c_2) dialog).a != null && ((c_2) dialog).a.m != null) {
                            ((c_2) dialog).a.m.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, 5000);
    }

    @Override
    public void onBackPressed() {
        // On an fls page the page's clientCallCanBack or clientCallCanClose handles back; if it is
        // not defined, the bridge steps back one entry, and flsGoBackOrForward closes the activity
        // when there is no history. Other pages use WebView history and then the default back
        // behaviour.
        if (webView != null && canInsertJs()) {
            if (webView.canGoBack()) {
                webView.loadUrl("javascript:if(typeof clientCallCanBack != 'undefined'){clientCallCanBack()}else{window.flsBridge.flsGoBackOrForward(-1)}");
            } else {
                webView.loadUrl("javascript:if(typeof clientCallCanClose != 'undefined'){clientCallCanClose()}else{window.flsBridge.flsGoBackOrForward(-1)}");
            }
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public boolean hasFilePermission() {
        // Below Jelly Bean storage access counts as granted; from then on only
        // WRITE_EXTERNAL_STORAGE is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Its methods are called on WebView's JavaScript bridge thread, not the main thread, which is
     * why most of them post their work to the main looper before touching the WebView.
     */
    public class JsBridge {

        @JavascriptInterface
        public void flsGoBackOrForward(final int step) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // With a negative step and no back history, the activity is finished first
                        // and the step is still passed to goBackOrForward.
                        if (step < 0 && !webView.canGoBack()) {
                            flsClose();
                        }
                        webView.goBackOrForward(step);
                    }
                }
            });
        }


        @JavascriptInterface
        public void flsClose() {
            finish();
        }


        @JavascriptInterface
        public void getClip() {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The trusted flag is read when the posted task runs, so it reflects the page
                    // loaded at that moment, not the one that made the call.
                    if (!trustedPage) {
                        return;
                    }
                    CharSequence s = getFromClipboard(WebviewActivity.this);
                    // JSONObject.quote wraps the text in double quotes and escapes quotes,
                    // backslashes and control characters, so clipboard text reaches flsClip as a
                    // single string argument.
                    if (s != null) {
                        // 剪切板内容作为字符串字面量传入页面
                        webView.loadUrl("javascript:if(typeof flsClip != 'undefined'){flsClip(" + JSONObject.quote(s.toString()) + ")}else{}");

                    }
                }
            });
        }

        @JavascriptInterface
        public void flsShowRewardAd(final String json, final String pageType) {
            Log.d("WebViewActivity", "flsShowRewardAd pageType = " + pageType + "  json = " + json);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final CallbackEntity entity = CallbackEntity.transEntity(pageType);
                    String pageTypeVideo = entity.pageTypeVideo;
                    com.dallara.j.h.a(WebviewActivity.this, pageTypeVideo, new e() {


                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onComplete(com.dallara.shadow.mediation.g.h mediatorRewardVideoResult) {
                            // Both outcomes report after a 200 ms delay on the main looper and
                            // copy hasAgain into watchAgain before the page callback is built.
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    entity.watchAgain = entity.hasAgain;
                                    // The status is success when the result's a() returns true;
                                    // otherwise it is incomplete, and the dialog's nested view is
                                    // shown again if the dialog is still up.
                                    if (mediatorRewardVideoResult.a()) {
                                        entity.status = "success";
                                        Log.d("WebViewActivity", " onComplete = success = " + pageType + "  json = " + json);
                                    } else {
                                        entity.status = "incomplete";
                                        if (dialog != null && dialog.isShowing()) {
                                            Log.d("WebViewActivity", " onComplete = incomplete  showDialog = " + pageType + "  json = " + json);
                                            if (((c_2) dialog).a != null && ((c_2) dialog).a.m != null) {
                                                ((c_2) dialog).a.m.setVisibility(View.VISIBLE);
                                            }

                                        }
                                        Log.d("WebViewActivity", " onComplete = incomplete = " + pageType + "  json = " + json);
                                    }
                                    // clientBackDataRewardEnter receives the original json and the
                                    // entity serialised by CallbackEntity.transJson.
                                    webView.loadUrl("javascript:if(typeof clientBackDataRewardEnter != 'undefined'){" +
                                            "clientBackDataRewardEnter('" + json + "','" + CallbackEntity.transJson(entity) + "')}" +
                                            "else{}");

                                }
                            }, 200);

                        }

                        @Override
                        public void onError(g error) {
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    entity.watchAgain = entity.hasAgain;
                                    Log.d("WebViewActivity", " onComplete = fail = " + pageType + "  json = " + json);
                                    entity.status = "fail";
                                    // backMsg carries the error's a field as the code along with
                                    // its message, and the status is set to fail.
                                    entity.backMsg = "onErr()::code=" + error.a + "   msg=" + error.getMessage();
                                    webView.loadUrl("javascript:if(typeof clientBackDataRewardEnter != 'undefined'){" +
                                            "clientBackDataRewardEnter('" + json + "','" + CallbackEntity.transJson(entity) + "')}" +
                                            "else{}");
                                }
                            }, 200);

                        }
                    }, dialog);

                }
            });

        }

        @JavascriptInterface
        public void flsShowSignAd(final String data, final String pageType) {
            Log.d("WebViewActivity", "flsShowSignAd pageType = " + pageType);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CallbackEntity entity1 = CallbackEntity.transEntity(pageType);
                        final CallbackEntity entity = CallbackEntity.transEntity(data);
                        entity.pageTypeFlow = entity1.pageTypeFlow;
                        entity.pageTypeVideo = entity1.pageTypeVideo;
                        dialog = com.dallara.j.c_2.a(WebviewActivity.this, entity, data, webView, new com.dallara.shadow.mediation.a.g() {
                            @Override
                            public boolean onLoad(final Object ad) {
                                Log.d("WebViewActivity", "flsShowSignAd success pageType = " + pageType);

                                entity.status = "success";
                                // On load the page receives status success through
                                // clientBackDataInfoFlowEnter, and the method's return value is
                                // whether a network is currently available.
                                webView.loadUrl("javascript:if(typeof clientBackDataInfoFlowEnter != 'undefined'){" +
                                        "clientBackDataInfoFlowEnter('" + data + "','" + CallbackEntity.transJson(entity) + "')}" +
                                        "else{}");
                                return com.dallara.util.NetUtil.isNetworkAvailable(WebviewActivity.this);

                            }

                            @Override
                            public void onError(f error) {
                                // On error the page receives status fail with the error message in
                                // backMsg.
                                Log.d("WebViewActivity", "flsShowSignAd fail pageType = " + pageType);
                                entity.status = "fail";
                                entity.backMsg = "加载广告失败： \n message=" + error.getMessage();
                                webView.loadUrl("javascript:if(typeof clientBackDataInfoFlowEnter != 'undefined'){" +
                                        "clientBackDataInfoFlowEnter('" + data + "','" + CallbackEntity.transJson(entity) + "')}" +
                                        "else{}");
                            }
                        }, dialog);
                    } catch (Exception e) {
                    }

                }

            });
        }


        @JavascriptInterface
        public void flsDownload(final String url, final String data) {
            // Called on the bridge thread; an untrusted page is ignored without any callback.
            if (!trustedPage) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                // Without storage permission the request is parked in the pending fields and
                // finished by onRequestPermissionsResult once the user grants it.
                if (!hasFilePermission()) {
                    pendingDownloadUrl = url;
                    pendingDownloadData = data;
                    checkAndRequestFilePermission();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadFile(url, data);
                        }
                    }).start();

                }
            } else {
                // An empty URL is answered at once with status '0' through downloadFileReturn, a
                // different callback name from the one downloadFile uses.
                webView.loadUrl("javascript:if(typeof downloadFileReturn != 'undefined'){" +
                        "downloadFileReturn('0','url is Empty')}" +
                        "else{}");
            }
        }

        @JavascriptInterface
        public void clientCallPasteConChange(String content) {
            // Only a trusted page with non-empty content can write the clipboard, and the clip is
            // stored with an empty label.
            if (!TextUtils.isEmpty(content) && trustedPage) {
                copyToClipboard(getApplicationContext(), "", content);
            }
        }

        @JavascriptInterface
        public void clientCallTaskStart(String config, String datas) {
            Log.d("TASK", "config = " + config + "  datas = " + datas);

            // The config string goes to TaskListActivity; its result with code 10000 comes back
            // through onActivityResult.
            TaskListActivity.launch(WebviewActivity.this, config);

        }

        @JavascriptInterface
        public void initFLSAd(final String data) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A parse failure is caught and logged, so malformed data never reaches
                        // the page as an error.
                        final AdConfig entity = AdConfig.transEntity(data);
                        if (entity != null && entity.gdt != null) {
                            TextUtils.isEmpty(entity.gdt.mediaId);
                        }
                    } catch (Exception e) {
                        Log.d("WebviewActivity", " initFLSAd = false  msg = " + e.getMessage());
                    }
                }
            });


        }


    }

    private void copyToClipboard(@NonNull final Context context, @Nullable final String label, @NonNull final CharSequence text) {
        // If the clipboard service is unavailable the copy does nothing.
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }


    /**
     * 剪切板内容读取
     *
     * @param context 上下文
     * @return 剪切板内容
     */
    public static CharSequence getFromClipboard(@NonNull final Context context) {
        // Returns the first item's text, or null when the service is missing, no clip is set or
        // the clip has no items; an item that holds no text also yields null.
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            final ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                return clipData.getItemAt(0).getText();
            }
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10000 is handled; the config extra from the returned intent is passed
        // to the page's clientCallWebviewBackClose as a quoted string.
        if (resultCode == 10000 && webView != null) {
            webView.loadUrl("javascript:clientCallWebviewBackClose('" + data.getStringExtra("config") + "')");
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebSetting(WebView webView) {
        // Runs after the clients are set in initWebView, so this layer type replaces the one
        // chosen there.
        webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        webView.setLongClickable(true);
        //设置http和https项目互相访问的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http sub-resources on Lollipop and later instead of blocking
            // them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The bridge is registered under flsBridge before any page loads; the scripts in
        // onBackPressed and the close button call window.flsBridge by that name.
        webView.addJavascriptInterface(new JsBridge(), "flsBridge");

        webView.getSettings().setJavaScriptEnabled(true); // 设置支持Js
        webView.getSettings().setBuiltInZoomControls(false); // 关闭内置缩放控件

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存优先级
        webView.getSettings().setDomStorageEnabled(true);// 打开本地DOM储存
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 将图片自适应屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Pages cannot read local files through file URLs.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // A fixed text zoom of 100 keeps page text size independent of the system font-size
        // setting.
        webView.getSettings().setTextZoom(100);
//        设置webview支持弹出窗口。
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Downloads the page starts itself, without the bridge, are not saved here; the
                // first argument, the download URL, is opened in another app as a browsable VIEW
                // intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(s));
                startActivity(intent);
            }
        });
    }


    /**
     * Sends the media-scanner broadcast for one file so media apps can list the new file.
     */
    public static void updatePhotoMedia(File imageFile, Context mContext) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    /**
     * 下载文件
     *
     * @param downLoadUrl    文件下载地址
     * @param storeSaveParam 回传给页面的参数
     */
    public void downloadFile(final String downLoadUrl, final String storeSaveParam) {

        // Resets the progress baseline so the first report of this download is measured from zero.
        if (currentSize != 0) {
            currentSize = 0;
        }

        // All downloads go into a cooperative folder at the root of external storage, so a file
        // with the same name replaces an earlier one.
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "cooperative";
        InputStream in = null;
        FileOutputStream out = null;

        try {
            Log.i("DOWNLOAD", "startTime=" + System.currentTimeMillis());
            final String fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
            URL url = new URL(downLoadUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            in = urlConnection.getInputStream();
            final int httpFileSize = urlConnection.getContentLength();
            // A missing or zero Content-Length, as with chunked responses, fails the download; the
            // exception message goes to the page with status '0' through the catch block.
            if (httpFileSize <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            }
            if (in == null) {
                throw new RuntimeException("stream is null");
            }
            File file = new File(targetPath);
            // For a target such as /storage/emulated/0/cooperative the parent is
            // /storage/emulated/0/; both folders are created if missing.
            File parent = new File(getFileParentDir(targetPath));
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.mkdirs();
            }

            final File f = new File(targetPath, fileName);
            // An existing file with the same name is deleted so the new download fully replaces
            // it.
            if (f.exists()) {
                f.delete();
            }

            out = new FileOutputStream(targetPath + "/" + fileName);

            byte[] buffer = new byte[1024];

            int len;
            int downLoadFileSize = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downLoadFileSize += len;

                // Progress is posted only after more than 1,000,000 new bytes; with full 1024-byte
                // reads the first report comes after 977 reads, at 1,000,448 bytes, and the next
                // one comes once the total passes 2,000,448.
                if ((downLoadFileSize - currentSize) > 1000000) {
                    // The running total keeps changing, so the posted task gets a final copy of
                    // it.
                    final int finalDownLoadFileSize = downLoadFileSize;
                    currentSize = finalDownLoadFileSize;
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:if(typeof clientCalldownloadFileProgress != 'undefined'){" +
                                    "clientCalldownloadFileProgress('" + httpFileSize + "','" + finalDownLoadFileSize + "','" + storeSaveParam + "')}" +
                                    "else{}");
                        }
                    });
                }
            }
            // Streams are closed before any install or success report so the file is complete on
            // disk; closing them again in finally has no effect.
            in.close();
            out.close();

            // Any name ending in the letters apk is passed to installApk 500 ms later.
            if (fileName.endsWith("apk")) {//apk强制安装


                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installApk(webView.getContext(), new File(targetPath + "/" + fileName));
                    }
                }, 500);
            }

            // This undelayed post runs before the 500 ms install post, so the page receives status
            // '1' before the installer opens.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    updatePhotoMedia(new File(targetPath + "/" + fileName), webView.getContext());

                    webView.loadUrl("javascript:if(typeof clientCallDownloadFileReturn != 'undefined'){" +
                            "clientCallDownloadFileReturn('1','success','" + storeSaveParam + "')}" +
                            "else{}");
                }
            });

        } catch (final Exception ex) {
            // Every failure, including the size and null-stream checks above, is reported as
            // status '0' with the exception message.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:if(typeof clientCallDownloadFileReturn != 'undefined'){" +
                            "clientCallDownloadFileReturn('0','" + ex.getMessage() + "','" + storeSaveParam + "')}" +
                            "else{}");
                }
            });
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

    }

    /**
     * Returns the path up to and including its last separator: /a/b gives /a/, and a trailing
     * separator is skipped, so /a/b/ also gives /a/. An empty path, a path without a separator, or
     * one like /x whose only separator comes first gives the bare separator.
     */
    public static final String getFileParentDir(String fileDirPath) {
        try {
            if (!TextUtils.isEmpty(fileDirPath)) {
                int subPos = fileDirPath.lastIndexOf(File.separator);
                if (subPos > 0) {
                    if (subPos == fileDirPath.length() - 1) {
                        String temp = fileDirPath.substring(0, fileDirPath.length() - 2);
                        subPos = temp.lastIndexOf(File.separator);
                        if (subPos > 0) {
                            subPos += 1;
                            return fileDirPath.substring(0, subPos);
                        }

                    }
                    subPos += 1;
                    return fileDirPath.substring(0, subPos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return File.separator;
    }

    /**
     * 安装apk文件
     */
    public static void installApk(@NonNull final Context context, @NonNull final File file) {
        // A missing file, or a null context or file, does nothing.
        if (context == null || file == null || !file.exists()) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(FLSManager.getInstance().application, FLSManager.getInstance().application.getPackageName() + ".HHFileProvider", file);
            context.grantUriPermission(FLSManager.getInstance().application.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
        } else {
            // Older versions take a plain file URI with the apk MIME type.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


}
