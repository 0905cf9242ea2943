/*
 * Runs a task web page inside a supplied WebView and trades data with it through a JavaScript
 * bridge. The constructor configures the view and loads the transition page from a host picked by
 * debug mode. When the first page finishes, it pushes the config string to the page through
 * clientBackTaskConMore. The page calls TaskBridge methods off the UI thread; each one posts to
 * the main looper, passes task lists to the TaskListCallback and returns ad results to page
 * functions as quoted JSON. onPause and onResume forward lifecycle to the view, and taskComplete
 * reports completion once.
 */
package com.sylavex.cooperativestorelib.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallara.callback.TaskListCallback;
import com.dallara.shadow.mediation.a.e;
import com.dallara.shadow.mediation.g.f;
import com.dallara.shadow.mediation.g.g;
import com.dallara.shadow.mediation.g.h;
import com.sylavex.cooperativestorelib.main.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskProviderManager {


    public Activity activity;
    public TaskListCallback provider;
    public String config;
    public WebView webView;

    /**
     * Set on the first onPageFinished, so loadMore runs once per manager even though later
     * navigations also finish.
     */
    public boolean isLoad;
    /**
     * Makes taskComplete send clientBackTaskComplete at most once; nothing here resets it.
     */
    public boolean hasComplete;

    /**
     * Reference origin for isTaskOrigin; assigned before loadUrl, so it is set before any
     * navigation can be checked.
     */
    private String taskUrl;

    /**
     * webView must be non-null, since initWebView and the client setters dereference it at once.
     */
    public TaskProviderManager(Activity activity, WebView webView, TaskListCallback provider, String config) {
        this.activity = activity;
        this.provider = provider;
        this.config = config;
        this.webView = webView;
        // Runs before the first load, because an interface added with addJavascriptInterface only
        // becomes visible to pages loaded after it is added.
        initWebView();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //进度监听
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("TASK", "`pageFinaish`");
                // onPageFinished fires for every page and can fire more than once per page, so the
                // flag is what keeps loadMore to a single call.
                if (!isLoad) {
                    isLoad = true;
                    loadMore(config);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other origins are not loaded, so they never reach flsBridge.
                return !isTaskOrigin(url);
            }
        });
        String url;
        // The fls.host system property replaces the host in both modes; only the fallback differs,
        // and the same path is appended.
        if (FLSManager.getInstance().isDebug()) {
            url = System.getProperty("fls.host", "http://sandbox.tasks.example") + "/advert/task/con/transition";
        } else {
            url = System.getProperty("fls.host", "https://tasks.example") + "/advert/task/con/transition";
        }
        taskUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Scheme and host are compared ignoring case and the port exactly; a null scheme or host on
     * the base gives false. For example, a base with no port (getPort gives -1) against a target
     * written with an explicit :443 compares -1 with 443 and is rejected.
     */
    private boolean isTaskOrigin(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(taskUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    public void initWebView() {

        // API 19 and below get a software layer; newer versions get a hardware layer.
        if (Build.VERSION.SDK_INT <= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setLongClickable(true);
        if (Build.VERSION.SDK_INT >= /* 21 */ Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page script reaches this object as window.flsBridge; only its methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new TaskBridge(), "flsBridge");
        webView.getSettings().setJavaScriptEnabled(true);//可用JS
        webView.getSettings().setBuiltInZoomControls(false);//设置内置的缩放控件。
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存

        webView.getSettings().setDomStorageEnabled(true);
        //这样使html适应WEBVIEW
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webView的大小
        webView.getSettings().setAllowFileAccess(false);//禁用文件访问
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false); // 设置在没有手势触发的情况下是否可播放媒体
        webView.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        webView.getSettings().setTextZoom(100); //设置WebView的字体大小缩放百分比
        webView.getSettings().setBlockNetworkImage(false);  //允许从网络加载图片
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置JS可以直接打开窗口，默认为false
        // Downloads are not handled in the view; the URL is handed to whichever app answers an
        // ACTION_VIEW intent.
        webView.setDownloadListener(new DownloadListener() {

            /**
             * 用外部浏览器下载
             */
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                webView.getContext().startActivity(intent);
            }
        });

    }

    /**
     * JSONObject.quote adds double quotes and escapes, so the page gets a JavaScript string
     * literal; for example, ab"c is sent as "ab\"c".
     */
    public void loadMore(String config) {
        Log.d("TASK", "loadMore = " + config);
        if (webView != null) {
            webView.loadUrl("javascript:clientBackTaskConMore(" + JSONObject.quote(config) + ")");
        }
    }

    /**
     * Its methods run on a WebView background thread, so each one posts its work to the main
     * looper before touching the WebView, activity or provider.
     */
    public class TaskBridge {
        @JavascriptInterface
        public void flsShowSignAd(final String json, final String pageType) {
            Log.d("WebViewActivity", "pageType = " + pageType);
            closeJson = json;//要关闭回调的json
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both strings are parsed as CallbackEntity; only pageTypeFlow and
                        // pageTypeVideo come from the pageType parse, and every other field comes
                        // from json.
                        CallbackEntity entity1 = CallbackEntity.transEntity(pageType);
                        final CallbackEntity entity = CallbackEntity.transEntity(json);
                        entity.pageTypeFlow = entity1.pageTypeFlow;
                        entity.pageTypeVideo = entity1.pageTypeVideo;
                        // Both listener paths reply to clientBackDataInfoFlowEnter with the
                        // original json and the serialized entity; the typeof guard makes the call
                        // do nothing when the page lacks that function.
                        com.dallara.j.c_2.a(activity, entity, json, webView, new com.dallara.shadow.mediation.a.g() {
                            @Override
                            public void onError(f adError) {
                                entity.status = "fail";
                                entity.backMsg = "加载广告失败： \n message=" + adError.getMessage();
                                webView.loadUrl("javascript:if(typeof clientBackDataInfoFlowEnter != 'undefined'){clientBackDataInfoFlowEnter(" + JSONObject.quote(json) + "," + JSONObject.quote(CallbackEntity.transJson(entity)) + ")}else{}");
                            }

                            @Override
                            public boolean onLoad(Object la) {
                                entity.status = "success";
                                webView.loadUrl("javascript:if(typeof clientBackDataInfoFlowEnter != 'undefined'){clientBackDataInfoFlowEnter(" + JSONObject.quote(json) + "," + JSONObject.quote(CallbackEntity.transJson(entity)) + ")}else{}");
                                // The value handed back is whether the network is available,
                                // checked after the page has already been told success.
                                return com.dallara.util.NetUtil.isNetworkAvailable(activity);
                            }
                        }, null);

                    } catch (Exception e) {

                    }
                }
            });
        }

        /**
         * 得到广告任务的集合
         */
        @JavascriptInterface
        public void clientCallTaskStart(final String config, String datas) {
            Log.d("TASK", "config = " + config + "  datas = " + datas);
            final List<TaskEntity> taskEntities = new ArrayList<>();
            try {
                // Only the exact text [] skips parsing; other empty forms such as [ ] still parse
                // to zero elements.
                if (!datas.equals("[]")) {
                    JSONArray jsonArray = new JSONArray(datas);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.d("TASK", "-------解析数据");
                        // A non-object element makes getJSONObject throw, which jumps to the
                        // catch, so the provider gets no list at all for that call rather than a
                        // partial one.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            taskEntities.add(TaskEntity.transEntity(jsonObject));
                        }
                    }
                }
                // taskEntities is fully built before the post, so the main thread sees a list that
                // is no longer changing.
                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no provider the parsed list is simply discarded.
                        if (provider != null) {
                            provider.onProvideTaskList(config, taskEntities);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void flsShowRewardAd(final String json, final String pageType) {
            Log.d("WebViewActivity", "flsShowRewardAd pageType = " + pageType + "  json = " + json);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only pageType is parsed here; json is passed back to the page unchanged.
                    final CallbackEntity entity = CallbackEntity.transEntity(pageType);
                    //显示激励视频
                    com.dallara.j.h.a(activity, entity.pageTypeVideo, new e() {
                        @Override
                        public void onComplete(h rewardVideoResult) {
                            // The reply is delayed 500 ms on the main looper before the page is
                            // told the outcome.
                            final Handler mHandler = new Handler(activity.getMainLooper());
                            //延迟500毫秒回调页面
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    entity.watchAgain = entity.hasAgain;
                                    // status is success when rewardVideoResult.a() is true and
                                    // incomplete otherwise; in both cases watchAgain copies
                                    // hasAgain.
                                    if (rewardVideoResult.a()) {
                                        entity.status = "success";
                                    } else {
                                        entity.status = "incomplete";
                                    }
                                    webView.loadUrl("javascript:if(typeof clientBackDataRewardEnter != 'undefined'){clientBackDataRewardEnter(" + JSONObject.quote(json) + "," + JSONObject.quote(CallbackEntity.transJson(entity)) + ")}else{}");
                                }
                            }, 500);
                        }

                        @Override
                        public void onAdClick() {
                        }

                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onError(g rewardVideoError) {
                            final Handler mHandler = new Handler(activity.getMainLooper());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    entity.watchAgain = entity.hasAgain;
                                    entity.status = "fail";
                                    // backMsg combines the error's field a with its message so the
                                    // page can show both.
                                    entity.backMsg = "onErr()::code=" + rewardVideoError.a + "   msg=" + rewardVideoError.getMessage();
                                    webView.loadUrl("javascript:if(typeof clientBackDataRewardEnter != 'undefined'){clientBackDataRewardEnter(" + JSONObject.quote(json) + "," + JSONObject.quote(CallbackEntity.transJson(entity)) + ")}else{}");
                                }
                            }, 500);
                        }
                    }, null);
                }
            });
        }

    }//class end

    public String closeJson;

    public void onResume() {
        if (webView != null) {
            webView.onResume();
            // resumeTimers and pauseTimers act on JavaScript timers and layout for every WebView
            // in the process, not only this one.
            webView.resumeTimers();
        }
    }


    public void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    /**
     * Only the first call with a non-null view reaches the page; later calls just log.
     */
    public void taskComplete(String json) {
        Log.d("TASK", "complete  json = " + json);
        if (webView != null && !hasComplete) {
            hasComplete = true;
            Log.d("TASK", "complete  json1 = " + json);
            webView.loadUrl("javascript:clientBackTaskComplete(" + JSONObject.quote(json) + ")");
        }
    }
}
