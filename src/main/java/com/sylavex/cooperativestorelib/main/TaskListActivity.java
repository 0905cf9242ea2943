/*
 * Shows a task list supplied by TaskProviderManager and scores one task on a circular progress bar
 * out of 1000. Up to 800 of that comes from time on screen, counted by a Timer in 100 ms ticks,
 * and up to 200 from clicking distinct news and advert items. The manager delivers pages through
 * onProvideTaskList. Its first call parses the TaskConfig, starts the timer and builds the
 * adapter; later calls append pages, which the adapter's load-more hook requests. When progress
 * comes within 10 of the total, providerManager.taskComplete gets the latest backData. News items
 * open in an overlay WebView, a floating stay view hides while the list scrolls, and leaving
 * returns the manager's closeJson as the result.
 */
package com.sylavex.cooperativestorelib.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallara.adapter.TaskListAdapter;
import com.dallara.callback.TaskListCallback;
import com.dallara.dialog.ExitConfirmDialog;
import com.dallara.holder.BaseViewHolder;
import com.dallara.listener.OnItemClickListener;
import com.dallara.listener.OnLoadMoreListener;
import com.dallara.util.NetUtil;
import com.sylavex.cooperativestorelib.ResourceIds;
import com.sylavex.cooperativestorelib.Task.view.CircleProgressBar;
import com.sylavex.cooperativestorelib.main.entity.TaskConfig;
import com.sylavex.cooperativestorelib.main.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskListActivity extends Activity implements TaskListCallback {

    public RecyclerView recyclerView;
    public TaskListAdapter adapter;
    public TaskConfig taskConfig;
    public TaskProviderManager providerManager;
    /**
     * Config string first read from the launch intent, then replaced by the string passed with
     * every delivered page; it is what loadMore and taskComplete receive.
     */
    public String backData;


    /**
     * Replaced by a fresh Timer on each startTimer and nulled by stopTimer, because a cancelled
     * Timer cannot be scheduled again.
     */
    public Timer timer = new Timer();
    public TimerTask timerTask;
    public long lastScrollTime;
    public int currentTime = 0;//计算任务进度  100ms 一计数 *10 代表一秒
    /**
     * Set once the first delivered page has been parsed into taskConfig, so later pages do not
     * reset the title, the total or the timer.
     */
    public boolean hasSetConfig;
    /**
     * Click share of the bar, 0 to 200, added on top of the time share on every tick.
     */
    public int currentTaskProgress;
    public CircleProgressBar circleProgressBar;
    public int allTime;
    /**
     * Guards onResume from starting a second timer while one is still ticking.
     */
    public boolean isTimerRun;
    /**
     * Adapter positions already counted, shared by advert and news clicks, so one position counts
     * at most once.
     */
    public List<Integer> clickPosition = new ArrayList<>();
    public TextView tvTitle;
    public LinearLayout lvStayView;
    public AnimatorSet animatorSetIn;
    public AnimatorSet animatorSetOut;

    /**
     * Uses request code 10000 and puts the config under the "config" extra that onCreate reads
     * back.
     */
    public static void launch(Activity activity, String config) {
        Intent i = new Intent(activity, TaskListActivity.class);
        i.putExtra("config", config);
        activity.startActivityForResult(i, 10000);
    }


    public WebView webView;

    @Override
    public void onBackPressed() {
        // While an article is open, back closes the overlay instead of leaving the screen.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            // Loading an empty page replaces the article, so it does not keep running while
            // hidden.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            return;
        }
        // Leaving before the bar is full asks for confirmation, because the unfinished task would
        // be abandoned.
        if (circleProgressBar.getProgress() < circleProgressBar.getTotalProgress()) {
            new ExitConfirmDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(providerManager.closeJson)) {
                        Intent intent = new Intent();
                        intent.putExtra("config", providerManager.closeJson);
                        // The result code is 10000, the same number launch uses as its request
                        // code.
                        setResult(10000, intent);
                    }
                    TaskListActivity.this.finish();
                }
            }).show();
        } else {
            if(!TextUtils.isEmpty(providerManager.closeJson)) {
                Intent intent = new Intent();
                intent.putExtra("config", providerManager.closeJson);
                setResult(10000, intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.task_list_view);
        backData = getIntent().getStringExtra("config");
        // The manager drives its own WebView (web_view) and calls back into this activity;
        // web_view_desc is a separate view, used only to show articles.
        providerManager = new TaskProviderManager(this, (WebView) findViewById(ResourceIds.id.web_view), this, backData);
        circleProgressBar = (CircleProgressBar) findViewById(ResourceIds.id.progress_circular);
        webView = (WebView) findViewById(ResourceIds.id.web_view_desc);
        tvTitle = findViewById(ResourceIds.id.tv_title);
        lvStayView = (LinearLayout) findViewById(ResourceIds.id.lv_hh_stay);
        initRecyclerView();
        initWebView();
        findViewById(ResourceIds.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initStayView();
        // Running the out animation at once starts the stay view off screen and transparent.
        hideStayView();
        // One second later the view becomes visible, and lastScrollTime becomes non-zero so the
        // scroll listener may reschedule it; showStayView then slides it in after five quiet
        // seconds.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lvStayView.setVisibility(View.VISIBLE);
                lastScrollTime = System.currentTimeMillis();
                showStayView();
            }
        }, 1000);
    }

    private void showStayView() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each time is truncated to whole seconds before subtracting. For example, a last
                // scroll at 12.9 s and a check at 17.0 s give 17 - 12 = 5, so the view slides in
                // after 4.1 s of quiet.
                if (System.currentTimeMillis() / 1000 - lastScrollTime / 1000 >= 5) {
                    // Cancelling the opposite set first keeps both animations from driving
                    // translationX and alpha at once.
                    animatorSetOut.cancel();
                    animatorSetIn.start();
                }
            }
        }, 5000);
    }

    private void hideStayView() {
        animatorSetIn.cancel();
        animatorSetOut.start();
    }

    private void initStayView() {
        animatorSetOut = new AnimatorSet();
        animatorSetIn = new AnimatorSet();
        // Out moves the view 155 dp to the right and fades it to 0 over 500 ms; in plays the exact
        // reverse, so either one can pick up where the other left off.
        animatorSetOut.playTogether(
                ObjectAnimator.ofFloat(lvStayView, "translationX", 0, dip2px(this, 155)),
                ObjectAnimator.ofFloat(lvStayView, "alpha", 1, 0));
        animatorSetOut.setDuration(500);

        animatorSetIn.playTogether(
                ObjectAnimator.ofFloat(lvStayView, "translationX", dip2px(this, 155), 0),
                ObjectAnimator.ofFloat(lvStayView, "alpha", 0, 1));
        animatorSetIn.setDuration(500);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Software layering on KitKat and older, hardware layering on newer releases.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setLongClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //此处可允许混合内容。
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);//设置WebView可以支持Javascript类型的选项
        webView.getSettings().setBuiltInZoomControls(false);//设置是否采用默认的方式支持页面的准寻和缩放页面的操作
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存模式
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Downloads are not handled in the WebView; the URL goes to a browsable VIEW intent, so
        // another app on the device handles the file.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                webView.getContext().startActivity(intent);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TASK", "task list  shouldOverrideUrlLoading = " + url);
                // The default WebViewClient returns false here, so the WebView loads every URL
                // itself; the override only logs it.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(ResourceIds.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the show timer is armed again only once lastScrollTime has
                // been set and the view is still mostly hidden (alpha below 0.8).
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollTime != 0 && lvStayView.getAlpha() < 0.8) {
                    showStayView();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
                // Any movement starts hiding the view unless it is already fully faded or already
                // on its way out.
                if (lvStayView.getAlpha() > 0 && !animatorSetOut.isRunning()) {
                    hideStayView();
                }
                // Each scroll pushes the five-second show deadline back.
                lastScrollTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, so the
            // manager's WebView is paused too; onResume restores them.
            webView.pauseTimers();
        }
        providerManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTimerRun) {
            startTimer();
        }
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        providerManager.onResume();
    }

    /**
     * Scans the running processes for this package and returns true only if one has
     * IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer keeps off-screen time from counting. currentTime is kept, so onResume
        // picks up from the same tick.
        stopTimer();
    }

    private void startTimer() {
        // No timer runs before a config is parsed, when comStatus is not 0, or once timeMin * 10
        // ticks have passed. For example, timeMin = 30 allows 300 ticks, which is 30 seconds.
        if (taskConfig == null || taskConfig.comStatus != 0 || currentTime >= taskConfig.timeMin * 10) {
            return;
        }
        isTimerRun = true;

        timer = new Timer();
        timerTask = getTimerTask();
        // The first tick runs at once, then every 100 ms on the Timer's own thread.
        timer.schedule(timerTask, 0, 100);
    }

    private TimerTask getTimerTask() {
        return timerTask = new TimerTask() {
            @Override
            public void run() {
                // The count is incremented on the Timer thread; only the progress bar update is
                // posted to the main looper.
                currentTime = currentTime + 1;
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Time share scaled to 800. For example, timeMin = 30 and currentTime =
                        // 150 give 150 / 300 * 800 = 400, and with currentTaskProgress 100 the bar
                        // shows 500.
                        int progressTime = (int) (currentTime / (taskConfig.timeMin * 10.0f) * 800);
                        circleProgressBar.setProgress(progressTime + currentTaskProgress);
                    }
                });
                // The tick that reaches the target cancels its own Timer through stopTimer, so no
                // further ticks run.
                if (currentTime >= taskConfig.timeMin * 10) {
                    // Checked on the main thread, after the progress posted above is set.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasTaskComplete()) {
                                providerManager.taskComplete(backData);
                            }
                        }
                    });
                    stopTimer();
                }
            }
        };
    }

    private boolean hasTaskComplete() {
        Log.d("TASK", "complete progress = " + circleProgressBar.getProgress());
        // A bar within 10 of its total counts as done, so 990 out of 1000 is enough, which covers
        // values lost when progress fractions are cast to int.
        return circleProgressBar.getProgress() >= circleProgressBar.getTotalProgress() - 10;
    }

    private void stopTimer() {
        isTimerRun = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onProvideTaskList(String backData, final List<TaskEntity> entities) {
        this.backData = backData;
        if (taskConfig == null) {
            // A first delivery with no config string or no entities closes the screen.
            if (TextUtils.isEmpty(backData) || entities == null || entities.size() < 1) {
                finish();
            }
        }
        if (!hasSetConfig) {
            taskConfig = TaskConfig.transEntity(backData);
            tvTitle.setText(taskConfig.taskTitle);
            if (taskConfig.comStatus == 0) {
                // allTime is held in ticks, ten per second of timeMin.
                allTime = (int) taskConfig.timeMin * 10;
                circleProgressBar.setTotalProgress(1000);
                startTimer();
            } else {
                // With comStatus not 0, the bar is filled straight to 1000 and the timer never
                // starts.
                circleProgressBar.setProgress(1000);
            }
            hasSetConfig = true;
        }
        ((TextView) findViewById(ResourceIds.id.tv_task_config)).setText(taskConfig.topDes);
        // Posting keeps adapter changes on the main thread whichever thread delivered the page.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    initAdapter(entities);
                } else if (entities != null && entities.size() >= 1) {
                    // append the new page after the existing items
                    adapter.isLoading = false;
                    int size = adapter.data.size();
                    if (size <= adapter.data.size() && size >= 0) {
                        adapter.data.addAll(size, entities);
                        // Adapter positions include the headers. For example, with 1 header, 10
                        // existing rows and 5 new ones, rows 11 to 15 are inserted and then
                        // rebound.
                        adapter.notifyItemRangeInserted(adapter.getHeaderCount() + size, entities.size());
                        adapter.notifyItemRangeChanged(adapter.getHeaderCount() + size, adapter.data.size() - size);
                    }
                } else {
                    // An empty later page ends paging: the end footer replaces the loading footer,
                    // or a blank View does if no end layout was inflated.
                    if (adapter.loadEndView != null) {
                        adapter.setFooterView(adapter.loadEndView);
                    } else {
                        adapter.setFooterView(new View(adapter.context));
                    }
                }
            }
        });
    }

    private void initAdapter(List<TaskEntity> entities) {
        adapter = new TaskListAdapter(this, entities, true, taskConfig);
        int footViewId = ResourceIds.layout.load_loading_layout;
        // A layout id of 0 or less leaves that footer null.
        adapter.loadingView = footViewId <= 0 ? null : LayoutInflater.from(adapter.context).inflate(footViewId, null);
        adapter.setFooterView(adapter.loadingView);
        int footViewId1 = ResourceIds.layout.load_end_layout;
        adapter.loadEndView = footViewId1 <= 0 ? null : LayoutInflater.from(adapter.context).inflate(footViewId1, null);
        adapter.onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                providerManager.loadMore(backData);
            }
        };

        adapter.onItemClickListener = new OnItemClickListener<TaskEntity>() {
            @Override
            public void onItemClick(BaseViewHolder holder, TaskEntity tData, int position, int id) {
                if(!NetUtil.isNetworkAvailable(TaskListActivity.this)){
                    Toast.makeText(TaskListActivity.this, "您当前网络异常，会导致后续任务无效，请在网络良好的情况下进行任务",Toast.LENGTH_LONG).show();
                }else{
                    if (taskConfig != null) {
                        Log.d("TASK", "onItemClick type = " + tData.type + " positionn = " + position);
                        if (tData.type.equals("advert")) {
                            Log.d("TASK", "advert = " + (tData.type.equals("advert")) + "clickPositionns = " + (!clickPosition.contains(position)));
                            // An advert counts only while fewer than numAdvert have been counted
                            // and its position is new; nothing else happens on an advert click.
                            if (taskConfig.numAdvert > taskConfig.currentAdCount && !clickPosition.contains(position)) {
                                taskConfig.currentAdCount++;
                                clickPosition.add(position);
                                initTaskProgress();
                            }
                        } else {
                            // A news click counts under the same rule against numNews, but the
                            // article opens in the overlay whether it counted or not.
                            if (taskConfig.numNews > taskConfig.currentNewsCount && !clickPosition.contains(position)) {
                                taskConfig.currentNewsCount++;
                                clickPosition.add(position);
                                initTaskProgress();
                            }
                            webView.loadUrl(tData.url);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // A non-zero lastScrollTime lets the idle-scroll check reschedule the stay view.
        lastScrollTime = System.currentTimeMillis();
    }

    private void initTaskProgress() {
        if (taskConfig != null && taskConfig.comStatus == 0) {
            Log.d("TASK", "taskConfig.currentNewsCount = " + taskConfig.currentNewsCount);
            Log.d("TASK", "taskConfig.currentAdCount = " + taskConfig.currentAdCount);
            // Share of items clicked, scaled to 200. The float cast keeps the division from
            // truncating: 2 of 4 items gives 2f / 4 * 200 = 100.
            currentTaskProgress = (int) ((float) (taskConfig.currentNewsCount+taskConfig.currentAdCount) / ((taskConfig.numNews + taskConfig.numAdvert)) * 200);
            // Ticks for timeMin plus the same fraction of timeMin. For example, timeMin = 30 and
            // half the items clicked give 30 * 0.5 * 10 + 300 = 450.
            allTime = (int) ((int) (taskConfig.timeMin * ((float) (taskConfig.currentNewsCount+taskConfig.currentAdCount) / ((taskConfig.numNews + taskConfig.numAdvert))) * 10) + taskConfig.timeMin * 10);
            Log.d("TASK", "task progress = " + currentTaskProgress);
            if (!isTimerRun) {
                // With the timer stopped the time share is taken as complete, so the bar shows 800
                // plus the click share; while it runs, the next tick adds the click share instead.
                circleProgressBar.setProgress(800 + currentTaskProgress);
            }
            // A click can complete the task by itself once time is done. Completion is reported
            // through a main-looper post, like the timer's report.
            if (hasTaskComplete()) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        providerManager.taskComplete(backData);
                    }
                });
            }
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel. For example, 155 dp at density 2.0 gives 155 * 2.0 + 0.5 =
        // 310.5, which the cast makes 310.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
