/*
 * Runs the cooperative store library in Robolectric against a local StoreServer, whose URL reaches
 * FLSManager through the fls.host system property. Tests launch the store web screen and drive it
 * through its JavaScript bridge object, and show splash and reward ads offered through FsAdSource.
 * They also run TaskListActivity's news-and-advert task with its timer, progress and paging. Most
 * results are read from the last URL the shadow WebView loaded, since the screens answer their
 * pages by loading javascript: URLs.
 */
package com.sylavex.cooperativestorelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.fs.FsAdSource;
import com.dallara.fs.activity.XMRewardVideoActivity;
import com.dallara.fs.core.AdModel;
import com.dallara.fs.view.CircleProgressBar;
import com.dallara.i.c_2;
import com.dallara.shadow.image.ImageLoader;
import com.dallara.shadow.mediation.listener.SplashAdListener;
import com.sylavex.cooperativestorelib.main.FLSManager;
import com.sylavex.cooperativestorelib.main.TaskListActivity;
import com.sylavex.cooperativestorelib.main.TaskProviderManager;
import com.sylavex.cooperativestorelib.main.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private StoreServer mServer;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = new StoreServer();
        // Set before FLSManager is used, so the page URLs it builds start with this test's server
        // address, as the launch test checks.
        System.setProperty("fls.host", mServer.getUrl());
        FLSManager.getInstance().initWith(RuntimeEnvironment.getApplication(), new ImageLoader() {
            // Image loads are ignored; no test here checks images.
            public void a(Context context, ImageView imageView, String url) {
            }
        }, "key", "secret");
        // A bare Activity serves as the caller whose started intents the tests inspect.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps a later test from pointing at this closed server.
        mServer.close();
        System.clearProperty("fls.host");
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 10 s of wall time. Each round sleeps 20 ms for real and then advances the
     * main looper 100 ms, so work on other threads and delayed main-thread messages both get to
     * run. Fails with "timed out" once the deadline passes.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private WebviewActivity openStore() {
        // The arguments are user id, phone, nickname, redirect target, device id and title, as the
        // asserted URL parameters and title show.
        FLSManager.getInstance().launchFLS(mHost, "u1", "13800000000", "nick", "home", "dev1", "商城");
        // Robolectric does not launch started activities, so the screen is built by hand from the
        // recorded intent.
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void launchOpensTheStorePageForTheUser() {
        WebviewActivity store = openStore();
        String url = shadowOf(store.webView).getLastLoadedUrl();
        // These string checks depend on parameter order: appKey, appSecret and userId first, then
        // deviceIdentify, redirectUrl, phone and nickName.
        assertTrue(url, url.startsWith(mServer.getUrl() + "/transfer/sdk/into?appKey=key&appSecret=secret&userId=u1"));
        assertTrue(url, url.contains("&deviceIdentify=dev1&redirectUrl=home&phone=13800000000&nickName=nick"));
        assertEquals("商城", store.title.getText().toString());
        // the page is the store's own: closing asks the page first
        store.findViewById(R.id.tv_close).performClick();
        assertTrue(shadowOf(store.webView).getLastLoadedUrl().contains("clientCallCanClose()"));
        // the page answers by going back a step: with no history left, the screen closes
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) shadowOf(store.webView).getJavascriptInterface("flsBridge");
        bridge.flsGoBackOrForward(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isFinishing());

        // Launching with empty phone, nickname, redirect and device id is expected to start
        // nothing.
        FLSManager.getInstance().launchFLS(mHost, "u1", "", "", "", "", "商城");
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }

    @Test
    public void splashAdShowsItsCountdownThenLeaves() {
        final StringBuilder events = new StringBuilder();
        SplashAdListener listener = new SplashAdListener() {
            public void onAdPresent() {
                events.append("present ");
            }

            public void onTimeout() {
            }

            public void onAdClick() {
            }

            public void onAdDismiss() {
                events.append("dismiss ");
            }

            public void onAdSkip() {
            }

            public void onError() {
                events.append("error ");
            }
        };
        FrameLayout container = new FrameLayout(mHost);
        // With no ad offered yet, the first launch only reports an error.
        FLSManager.getInstance().launchSplashAd(mHost, container, listener);
        assertEquals("error ", events.toString());

        // FsAdSource.offer supplies the ad that the next launch shows.
        FsAdSource.offer(new AdModel("http://127.0.0.1/landing", "Splash"));
        FLSManager.getInstance().launchSplashAd(mHost, container, listener);
        CircleProgressBar countdown = (CircleProgressBar) container.findViewById(com.dallara.sdk.R.id.xm_splash_countdown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds in, the countdown shows 3. Four seconds later, six in total, the ad has
        // dismissed itself and emptied the container.
        assertEquals(3, countdown.displayedValue);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The builder is shared, so the first launch's error stays ahead of the second launch's
        // present and dismiss.
        assertEquals("error present dismiss ", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bridgeCopiesTextAndStartsATask() {
        WebviewActivity store = openStore();
        ShadowWebView web = shadowOf(store.webView);
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web.getJavascriptInterface("flsBridge");
        // The text lands on the clipboard unchanged, single quotes included.
        bridge.clientCallPasteConChange("code 'A1'");
        ClipboardManager clipboard = (ClipboardManager) store.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 'A1'", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.getClip();
        shadowOf(Looper.getMainLooper()).idle();
        // getClip answers the page by loading a javascript: call to flsClip with the clipboard
        // text in double quotes, inside a guard ending in "}else{}".
        assertTrue(web.getLastLoadedUrl().endsWith("flsClip(\"code 'A1'\")}else{}"));

        bridge.clientCallTaskStart("{\"taskTitle\":\"t\"}", "[]");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(TaskListActivity.class.getName(), started.intent.getComponent().getClassName());
        // onActivityResult below matches on request code 10000, and the task config JSON passes
        // through unchanged as the "config" extra.
        assertEquals(10000, started.requestCode);
        assertEquals("{\"taskTitle\":\"t\"}", started.intent.getStringExtra("config"));

        // Request and result code 10000 with a config extra make the screen pass that JSON, in
        // single quotes, to the page through clientCallWebviewBackClose.
        store.onActivityResult(10000, 10000, new Intent().putExtra("config", "{\"done\":1}"));
        assertEquals("javascript:clientCallWebviewBackClose('{\"done\":1}')", web.getLastLoadedUrl());
    }

    @Test
    public void bridgeDownloadsAFileAndReportsToThePage() throws Exception {
        mServer.putFile("sample.txt", "sample file".getBytes(StandardCharsets.UTF_8));
        // Writing to external storage requires this permission granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebviewActivity store = openStore();
        final ShadowWebView web = shadowOf(store.webView);
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web.getJavascriptInterface("flsBridge");

        // The download finishes asynchronously, so waitFor polls for the success report carrying
        // the caller's tag p1. The file lands under cooperative/ in external storage with the
        // server's bytes.
        bridge.flsDownload(mServer.getUrl() + "/files/sample.txt", "p1");
        waitFor(new Condition() {
            public boolean met() {
                return web.getLastLoadedUrl().contains("clientCallDownloadFileReturn('1','success','p1')");
            }
        });
        File file = new File(Environment.getExternalStorageDirectory(), "cooperative/sample.txt");
        assertEquals("sample file", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // A file the server lacks yields a '0' report whose last argument is still the tag p2.
        bridge.flsDownload(mServer.getUrl() + "/files/missing.txt", "p2");
        waitFor(new Condition() {
            public boolean met() {
                return web.getLastLoadedUrl().contains("clientCallDownloadFileReturn('0',");
            }
        });
        assertTrue(web.getLastLoadedUrl().endsWith("'p2')}else{}"));
        // An empty URL is rejected at once, with no waiting, by a '0' report with the text "url is
        // Empty".
        bridge.flsDownload("", "p3");
        assertTrue(web.getLastLoadedUrl().contains("downloadFileReturn('0','url is Empty')"));
    }

    @Test
    public void bridgeShowsAdsAndReportsTheirResult() throws Exception {
        WebviewActivity store = openStore();
        final ShadowWebView web = shadowOf(store.webView);
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web.getJavascriptInterface("flsBridge");

        // no ad to give: the page hears of the failure
        bridge.flsShowRewardAd("{}", "{\"pageTypeVideo\":\"video\",\"hasAgain\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"status\":\"fail\""));
        assertTrue(web.getLastLoadedUrl().contains("\"watchAgain\":\"1\""));

        FsAdSource.offer(new AdModel("http://127.0.0.1/landing", "Daily"));
        // flsShowSignAd shows a dialog with the backMsg text and reports success to the page. The
        // dialog stays on the screen's dialog field, and the last step below checks it again.
        bridge.flsShowSignAd("{\"backMsg\":\"签到成功\"}", "{\"pageTypeFlow\":\"flow\",\"pageTypeVideo\":\"video\"}");
        shadowOf(Looper.getMainLooper()).idle();
        c_2 dialog = (c_2) store.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("签到成功", dialog.a.message.getText().toString());
        assertTrue(web.getLastLoadedUrl().contains("\"status\":\"success\""));

        // a reward video left before its end counts as incomplete and shows the dialog's close button
        FsAdSource.offer(new AdModel("http://127.0.0.1/landing", "Video"));
        bridge.flsShowRewardAd("{}", "{\"pageTypeVideo\":\"video\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(store).getNextStartedActivity();
        // The ad screen is built from the intent the store screen started, since Robolectric does
        // not launch it.
        ActivityController<XMRewardVideoActivity> video = Robolectric.buildActivity(XMRewardVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        video.get().findViewById(com.dallara.sdk.R.id.xm_tv_close).performClick();
        // Eight seconds in, the ad is closed and its screen torn down, which the page hears as
        // incomplete.
        video.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(web.getLastLoadedUrl().contains("\"status\":\"incomplete\""));
        // 0 is View.VISIBLE.
        assertEquals(0, dialog.a.m.getVisibility());
    }

    /**
     * Builds a task config needing one news and one advert. timeMin decides whether the timer ends
     * within a test: 1 ends it, 60 does not.
     */
    private static String taskConfig(int timeMin) {
        return "{\"taskTitle\":\"Read\",\"topDes\":\"Stay and open 2 news\",\"comStatus\":0,\"timeMin\":" + timeMin
                + ",\"numNews\":1,\"numAdvert\":1}";
    }

    /**
     * Three rows in order: news at 0, advert at 1, news at 2; the list's footer follows at
     * position 3.
     */
    private static final String TASKS = "[{\"type\":\"news\",\"title\":\"Rain today\",\"url\":\"http://127.0.0.1/news/1\"},"
            + "{\"type\":\"advert\",\"title\":\"Ad\",\"url\":\"http://127.0.0.1/ad/1\",\"pageTypeFlow\":\"flow\"},"
            + "{\"type\":\"news\",\"title\":\"Sun tomorrow\",\"url\":\"http://127.0.0.1/news/2\"}]";

    private static void layout(RecyclerView list) {
        // RecyclerView binds rows only during layout, which Robolectric does not run by itself. So
        // this measures with unspecified specs and lays out at 480×1600 to create the holders the
        // tests read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
    }

    private static void click(RecyclerView list, int position) {
        layout(list);
        // Lays out first so the holder at position exists; an unbound position would give null
        // here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void taskListCountsTheTaskDoneAfterItsTimeAndClicks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class).putExtra("config", taskConfig(1));
        final TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        final ShadowWebView bridgeView = shadowOf(tasks.providerManager.webView);
        // Opening the task list first loads the transition page from the server. Finishing that
        // page makes the screen ask it for more tasks.
        assertEquals(mServer.getUrl() + "/advert/task/con/transition", bridgeView.getLastLoadedUrl());
        bridgeView.getWebViewClient().onPageFinished(tasks.providerManager.webView, bridgeView.getLastLoadedUrl());
        assertTrue(bridgeView.getLastLoadedUrl().startsWith("javascript:clientBackTaskConMore("));

        TaskProviderManager.TaskBridge bridge = (TaskProviderManager.TaskBridge) bridgeView.getJavascriptInterface("flsBridge");
        FsAdSource.offer(new AdModel("http://127.0.0.1/landing", "Tea sale"));
        // Starting the task fills in the title and the three rows, and the advert row shows the ad
        // offered just before.
        bridge.clientCallTaskStart(taskConfig(1), TASKS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read", tasks.tvTitle.getText().toString());
        assertEquals(3, tasks.adapter.data.size());
        // rows show their titles, and the ad row its ad
        layout(tasks.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        layout(tasks.recyclerView);
        assertEquals("Rain today", ((TextView) tasks.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_task_item)).getText().toString());
        assertEquals("Tea sale", ((TextView) tasks.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.adv_action_view)).getText().toString());

        // one news item, twice: counted once, and the time runs out short of the clicks
        click(tasks.recyclerView, 0);
        // Opening the same news row twice loads its URL but counts it once.
        click(tasks.recyclerView, 0);
        assertEquals("http://127.0.0.1/news/1", shadowOf(tasks.webView).getLastLoadedUrl());
        assertEquals(1, tasks.taskConfig.currentNewsCount);
        // With timeMin 1, the timer runs out while only one of the two needed clicks is done.
        // Progress stops at 900, and no completion is sent.
        waitFor(new Condition() {
            public boolean met() {
                return !tasks.isTimerRun;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(900, tasks.circleProgressBar.getProgress());
        assertFalse(bridgeView.getLastLoadedUrl().contains("clientBackTaskComplete"));

        // the news item over numNews does not count; the ad does, and that completes the task
        tasks.onBackPressed();
        // Row 2 is a second news item, over numNews 1, so the count stays 1. The advert row then
        // meets numAdvert and completes the task, taking progress to 1000.
        click(tasks.recyclerView, 2);
        assertEquals(1, tasks.taskConfig.currentNewsCount);
        click(tasks.recyclerView, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, tasks.circleProgressBar.getProgress());
        assertTrue(bridgeView.getLastLoadedUrl().startsWith("javascript:clientBackTaskComplete("));
    }

    @Test
    public void taskListTimeAfterClicksCompletesAndPagesEnd() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class).putExtra("config", taskConfig(1));
        final TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        final ShadowWebView bridgeView = shadowOf(tasks.providerManager.webView);
        TaskProviderManager.TaskBridge bridge = (TaskProviderManager.TaskBridge) bridgeView.getJavascriptInterface("flsBridge");
        bridge.clientCallTaskStart(taskConfig(1), TASKS);
        shadowOf(Looper.getMainLooper()).idle();
        // the footer in view asks for the next page; an empty one ends the list
        click(tasks.recyclerView, 3);
        assertTrue(bridgeView.getLastLoadedUrl().startsWith("javascript:clientBackTaskConMore("));
        bridge.clientCallTaskStart(taskConfig(1), "[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tasks.adapter.loadEndView, tasks.adapter.footerLayout.getChildAt(0));

        // Here both clicks come first and the timer's end completes the task, so waitFor runs
        // until the completion call is loaded.
        click(tasks.recyclerView, 0);
        click(tasks.recyclerView, 1);
        waitFor(new Condition() {
            public boolean met() {
                return bridgeView.getLastLoadedUrl().startsWith("javascript:clientBackTaskComplete(");
            }
        });
    }

    @Test
    public void leavingAnOpenTaskAsksFirst() {
        // With timeMin 60 the timer is still running, so back shows a confirmation dialog instead
        // of finishing, and confirming closes the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class).putExtra("config", taskConfig(60));
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        TaskProviderManager.TaskBridge bridge = (TaskProviderManager.TaskBridge) shadowOf(tasks.providerManager.webView)
                .getJavascriptInterface("flsBridge");
        bridge.clientCallTaskStart(taskConfig(60), TASKS);
        shadowOf(Looper.getMainLooper()).idle();
        tasks.onBackPressed();
        assertFalse(tasks.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(tasks.isFinishing());
    }
}
