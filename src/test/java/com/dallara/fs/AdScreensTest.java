/*
 * Drives the ad SDK's screens and widgets under Robolectric: the landing page and reward video
 * activities, the download handler service, the countdown views and the shaped image views. Each
 * activity gets its ad through a static setPendingAd hand-off that is read when the activity is
 * created, and lifecycle events are read back from the log under the AdEventTracker tag. Legacy
 * graphics mode makes the shadow Canvas record text and arc draws, so countdown values can be read
 * back after drawing. DownloadManager is a process-wide singleton, so tests cancel the downloads
 * they start.
 */
package com.dallara.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dallara.fs.activity.XMLandingActivity;
import com.dallara.fs.activity.XMRewardVideoActivity;
import com.dallara.fs.core.AdModel;
import com.dallara.fs.core.DownloadAdModel;
import com.dallara.fs.download.DownloadManager;
import com.dallara.fs.download.service.AppDownloadHandlerService;
import com.dallara.fs.reward.RewardVideoAd;
import com.dallara.fs.view.CircleProgressBar;
import com.dallara.fs.view.CircleProgressBar1;
import com.dallara.fs.view.CircularImage;
import com.dallara.fs.view.InterruptProgressBar;
import com.dallara.fs.view.InterruptProgressBar1;
import com.dallara.shadow.mediation.a.e;
import com.dallara.shadow.mediation.g.g;
import com.dallara.shadow.mediation.g.h;
import com.dallara.shadow.widget.RoundCornerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AdScreensTest {

    /**
     * Gives the messages logged under the tracker's tag, in the order they were logged.
     */
    private static List<String> trackedEvents() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEventTracker")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void landingPageLoadsTheAdAndTracksItsLife() {
        DownloadAdModel ad = new DownloadAdModel("http://127.0.0.1/landing", "Ad title", "http://127.0.0.1/app.apk");
        XMLandingActivity.setPendingAd(ad);
        ActivityController<XMLandingActivity> controller = Robolectric.buildActivity(XMLandingActivity.class).setup();
        XMLandingActivity activity = controller.get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://127.0.0.1/landing", web.getLastLoadedUrl());
        assertEquals("Ad title", activity.titleView.getText().toString());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith("XMAdSDK"));
        // The hand-off slot is cleared once taken, so a later activity cannot pick up the same ad.
        assertNull(XMLandingActivity.pendingAd);

        // a link to something other than a web page: the ad's own download, or nothing the WebView loads
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1/page"));
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
        // The ad's own apk is not downloading until the WebView's download listener fires. It then
        // is, even though the listener was given a different url.
        assertFalse(DownloadManager.getInstance().isDownloading("http://127.0.0.1/app.apk"));
        web.getDownloadListener().onDownloadStart("http://127.0.0.1/other.apk", "", "", "", 1);
        assertTrue(DownloadManager.getInstance().isDownloading("http://127.0.0.1/app.apk"));
        // Cancelled so the singleton carries no running download into later tests.
        DownloadManager.getInstance().cancelDownload("http://127.0.0.1/app.apk");

        controller.pause().stop().destroy();
        // Create, one middle event and destroy are logged; only the first and last are checked by
        // prefix.
        assertEquals(3, trackedEvents().size());
        assertTrue(trackedEvents().get(0).startsWith("create"));
        assertTrue(trackedEvents().get(2).startsWith("destroy"));
    }

    @Test
    public void landingPageOpenedAfterTheHandOffExpiredStaysEmpty() {
        XMLandingActivity.setPendingAd(new AdModel("http://127.0.0.1/landing", "t"));
        // Three seconds pass between the hand-off and the activity start. The test expects the
        // pending ad to have expired by then, so the activity sets up neither an ad nor a WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        XMLandingActivity activity = Robolectric.buildActivity(XMLandingActivity.class).setup().get();
        assertNull(activity.ad);
        assertNull(activity.webView);
        // a plain ad is no download ad: it gets no tracker
        XMLandingActivity.setPendingAd(new AdModel("http://127.0.0.1/landing", "t"));
        ActivityController<XMLandingActivity> controller = Robolectric.buildActivity(XMLandingActivity.class).setup();
        assertNull(controller.get().landingTracker);
        controller.pause().stop().destroy();
        // Without a tracker, the whole lifecycle logs nothing under the tracker's tag.
        assertTrue(trackedEvents().isEmpty());
    }

    @Test
    public void rewardVideoPlaysPausesAndHoldsTheBackKey() {
        final List<h> results = new ArrayList<h>();
        AdModel model = new AdModel("http://127.0.0.1/landing", "Video");
        model.setLandscape(true);
        // The listener stores every result passed to onComplete so the test can check it after
        // destroy.
        XMRewardVideoActivity.setPendingAd(new RewardVideoAd(model, new e() {
            public void onAdShow() {
            }

            public void onAdClick() {
            }

            public void onComplete(h result) {
                results.add(result);
            }

            public void onError(g error) {
            }
        }));
        ActivityController<XMRewardVideoActivity> controller = Robolectric.buildActivity(XMRewardVideoActivity.class).setup();
        XMRewardVideoActivity activity = controller.get();
        // The model's landscape flag becomes the activity's requested orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Playback starts from work posted to the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.controller.isPlaying());

        activity.onBackPressed();
        // Back is swallowed while the video runs: the activity is not finishing.
        assertFalse(activity.isFinishing());

        controller.pause();
        assertTrue(activity.paused);
        assertTrue(activity.resumeOnResume);
        assertFalse(activity.controller.isPlaying());
        // Forty seconds spent paused do not complete the video, so paused time does not count
        // toward playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(activity.controller.isCompleted());
        controller.resume();
        // Playback comes back on resume because pausing set resumeOnResume.
        assertTrue(activity.controller.isPlaying());

        long now = SystemClock.uptimeMillis();
        // Only a DOWN at (12, 34) is sent, yet upY reads 34, so the touch record takes its up
        // values from this event too.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        assertEquals(12, model.getTouchRecord().downX);
        assertEquals(34, model.getTouchRecord().upY);

        // Thirty-one seconds of playing time after the resume are enough for completion, and the
        // countdown then shows zero remaining.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(activity.controller.isCompleted());
        InterruptProgressBar bar = (InterruptProgressBar) activity.findViewById(com.dallara.sdk.R.id.xm_reward_progress);
        assertEquals("0秒", bar.remainTimeText.getText().toString());
        controller.pause().stop().destroy();
        assertTrue(results.get(0).a());
    }

    @Test
    public void rewardVideoWithoutAdFinishes() {
        XMRewardVideoActivity activity = Robolectric.buildActivity(XMRewardVideoActivity.class).setup().get();
        // With no pending ad, the activity finishes right away and never builds a player
        // controller.
        assertTrue(activity.isFinishing());
        assertNull(activity.controller);
    }

    @Test
    public void downloadServiceCancelsOnlyOnDelete() {
        String url = "http://127.0.0.1/game.apk";
        DownloadManager.getInstance().startDownload(url);
        Service service = Robolectric.buildService(AppDownloadHandlerService.class).create().get();
        // The continue and install actions, each with the raw url extra, leave the running
        // download alone.
        for (String action : new String[]{"com.xm.dsp.AppDownloadContinue", "com.xm.dsp.AppDownloadInstall"}) {
            service.onStartCommand(new Intent(action).putExtra("extra_raw_url", url), 0, 1);
            assertTrue(DownloadManager.getInstance().isDownloading(url));
        }
        // Only the delete action cancels the download, and the service asks not to be restarted.
        int mode = service.onStartCommand(new Intent("com.xm.dsp.AppDownloadDelete").putExtra("extra_raw_url", url), 0, 2);
        assertEquals(Service.START_NOT_STICKY, mode);
        assertFalse(DownloadManager.getInstance().isDownloading(url));
        assertNull(service.onBind(null));
    }

    /**
     * Lays the view out at exactly 100 by 100 and draws it onto a bitmap canvas. The canvas is
     * returned so the shadow's recorded draw calls can be read.
     */
    private static Canvas drawn(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void countdownViewsShowTheRemainingTime() {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication());
        ring.setProgress(10);
        // The ring counts down from 30: progress 10 leaves 20, drawn as the text "20" with an arc
        // of 10/30 of 360, which is 120 degrees.
        assertEquals(20, ring.displayedValue);
        Canvas canvas = drawn(ring);
        assertEquals("20", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals(120f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0f);
        ring.setProgress(35);
        canvas = drawn(ring);
        // Progress 35 is past the end, so the ring clamps to "0" remaining and a full 360-degree
        // arc.
        assertEquals("0", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals(360f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0f);

        CircleProgressBar1 text = new CircleProgressBar1(RuntimeEnvironment.getApplication());
        text.setMax(30);
        text.setProgress(35);
        // The text variant does not clamp: a max of 30 with progress 35 gives 30 - 35 = -5.
        assertEquals("-5", text.getText().toString());

        InterruptProgressBar bar = new InterruptProgressBar(RuntimeEnvironment.getApplication());
        bar.setProgress(5);
        // Progress 5 leaves 25 seconds of a 30-second run, and the close button is still hidden.
        assertEquals("25秒", bar.remainTimeText.getText().toString());
        assertEquals(View.GONE, bar.closeView.getVisibility());
        bar.setProgress(8);
        bar.setProgress(2);
        // Going from 8 back to 2 shows 28 seconds remaining, yet the close view and divider stay
        // visible.
        assertEquals("28秒", bar.remainTimeText.getText().toString());
        assertEquals(View.VISIBLE, bar.closeView.getVisibility());
        assertEquals(View.VISIBLE, bar.divider.getVisibility());

        InterruptProgressBar1 bar1 = new InterruptProgressBar1(RuntimeEnvironment.getApplication());
        bar1.setMax(5);
        bar1.setProgress(9);
        // Here progress 9 against max 5 is clamped to "0s", and the close view stays hidden.
        assertEquals("0s", bar1.remainTimeText.getText().toString());
        assertEquals(View.GONE, bar1.closeView.getVisibility());
    }

    @Test
    public void imageViewsClipToTheirShapes() {
        CircularImage circular = new CircularImage(RuntimeEnvironment.getApplication());
        circular.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        drawn(circular);
        // The mask is built at the view's laid-out size, 100 by 100.
        Bitmap mask = circular.createMask();
        assertEquals(100, mask.getWidth());
        assertEquals(100, mask.getHeight());

        RoundCornerImageView rounded = new RoundCornerImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(com.dallara.resource.R.attr.roundCornerRadius, "8px").build());
        drawn(rounded);
        Outline outline = new Outline();
        rounded.getOutlineProvider().getOutline(rounded, outline);
        // The outline provider uses the same positive radius as the view, and clipping to the
        // outline is on, so drawing is cut to the rounded shape.
        assertEquals(rounded.cornerRadius, outline.getRadius(), 0f);
        assertTrue(rounded.cornerRadius > 0);
        assertTrue(rounded.getClipToOutline());
    }
}
