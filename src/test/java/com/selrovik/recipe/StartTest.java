/*
 * Drives the app's start flow under Robolectric: the launcher screen Main, the first-run guide,
 * the splash campaign image versus the splash video, and the statistics upload of a tap.
 * ProgramHost.start, run and settle advance virtual time and return whichever activity is then on
 * top, so each assertion reads the screen reached after a given number of milliseconds. ApiRule
 * supplies api.store and api.server, which the campaign test seeds with rows and an image file.
 * Settings live in RecipeApplication.settings and persist between hosts within a test, so most
 * tests set the first-open flag before starting.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.stub.LogUploadServer;
import com.selrovik.recipe.task.SplashImageTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Gives each test a stub store and server; only the server-campaign test touches them
     * directly.
     */
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * A first start keeps Main on top for a while, then moves to the guide, because the first-open
     * flag is still set; leaving the guide clears the flag.
     */
    @Test
    public void firstStartGoesThroughTheGuideOnce() {
        ProgramHost host = new ProgramHost();
        // After 1000 ms the launcher screen has not yet moved on; 2500 ms more is enough for it to
        // open the guide.
        Activity top = host.start(ProgramHost.launcher(), 1000);
        assertTrue(top instanceof Main);
        top = host.run(2500);
        assertTrue(top instanceof GuideActivity);
        top.findViewById(R.id.guide_enter).performClick();
        assertTrue(host.run(100) instanceof MainActivity);
        assertFalse(RecipeApplication.settings.isFirstOpen());

        // A second host stands for a second launch; with the flag cleared, 3500 ms lands directly
        // on MainActivity with no guide.
        ProgramHost again = new ProgramHost();
        assertTrue(again.start(ProgramHost.launcher(), 3500) instanceof MainActivity);
    }

    /**
     * A campaign whose window runs from one hour before now to one hour after, with its image
     * already on disk, is shown instead of the video, and a tap on it follows the link.
     */
    @Test
    public void campaignImageShowsAndOpensItsLink() throws Exception {
        RecipeApplication.settings.setFirstOpen(false);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String image = "http://img.example/splash.png";
        // Both times use the same pattern as the format above; 3600000 ms is one hour on each side
        // of now.
        RecipeApplication.settings.setSplash(image, "http://www.example/campaign",
                format.format(new Date(now - 3600000)), format.format(new Date(now + 3600000)));
        // Writing a 4x4 PNG at the path SplashImageTask derives from the URL gives Main a local
        // image, so no download is needed.
        FileOutputStream out = new FileOutputStream(SplashImageTask.getLocalPath(image));
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splish_iv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.splash_video).getVisibility());
        main.findViewById(R.id.splish_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.example/campaign", next.getStringExtra("url"));
        assertTrue(main.isFinishing());

        // Same window and image but an empty link: the tap must start nothing and leave Main
        // running.
        RecipeApplication.settings.setSplash(image, "", RecipeApplication.settings.getSplashStartTime(),
                RecipeApplication.settings.getSplashEndTime());
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.splish_iv).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /**
     * With no campaign set, Main shows the video; back leaves at once instead of waiting for it.
     */
    @Test
    public void outsideTheCampaignTheVideoPlaysAndBackGoesOnAtOnce() {
        RecipeApplication.settings.setFirstOpen(false);
        ProgramHost host = new ProgramHost();
        Main main = (Main) host.start(ProgramHost.launcher(), 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_video).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.splish_iv).getVisibility());
        // the video's length replaces the 2 s delay
        assertSame(main, host.run(2500));
        // One more second past the 2500 ms reaches MainActivity, so the wait ends between 2.5 and
        // 3.5 s.
        assertTrue(host.run(1000) instanceof MainActivity);

        // A fresh Main, so that back is pressed before any timed switch has happened.
        main = (Main) new ProgramHost().start(ProgramHost.launcher(), 0);
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Campaigns are fetched in the background on one start and used only on the next start.
     */
    @Test
    public void theSplashCampaignComesFromTheServerAndShowsOnTheNextStart() throws Exception {
        RecipeApplication.settings.setFirstOpen(false);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // This row is current: its image is served by api.server and its window spans now.
        api.store.insert("splashCampaigns", new JSONObject().put("image", api.server.putFile("splash.png", png.toByteArray()))
                .put("link", "http://www.example/campaign").put("start_time", format.format(new Date(now - 3600000)))
                .put("end_time", format.format(new Date(now + 3600000))));
        // This row starts only when the first ends (one to two hours ahead), so the test expects
        // the first row's link, not this one's.
        api.store.insert("splashCampaigns", new JSONObject().put("image", "").put("link", "http://www.example/later")
                .put("start_time", format.format(new Date(now + 3600000))).put("end_time", format.format(new Date(now + 7200000))));
        ProgramHost host = new ProgramHost();
        Main main = (Main) host.start(ProgramHost.launcher(), 0);
        // Nothing is cached yet, so this first start still plays the video; settle then lets the
        // fetch finish.
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_video).getVisibility());
        host.settle();

        main = (Main) new ProgramHost().start(ProgramHost.launcher(), 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.splish_iv).getVisibility());
        main.findViewById(R.id.splish_iv).performClick();
        assertEquals("http://www.example/campaign", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * A real tap on the guide's enter button must reach the log upload server with the view id and
     * the activity class name.
     */
    @Test
    public void aTapOnAScreenIsLoggedForTheStatistics() throws Exception {
        LogUploadServer logs = new LogUploadServer();
        // Port 0 lets the server take any free port; getUrl then reports it.
        logs.start(0);
        StatisticConfig.setUploadUrl(logs.getUrl());
        try {
            ProgramHost host = new ProgramHost();
            host.start(ProgramHost.launcher(), 1000);
            Activity guide = host.run(2500);
            View enter = guide.findViewById(R.id.guide_enter);
            int[] at = new int[2];
            enter.getLocationOnScreen(at);
            long time = SystemClock.uptimeMillis();
            // The down and up events, 50 ms apart at one pixel inside the button's on-screen
            // corner, go through the activity's touch dispatch rather than performClick.
            guide.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
            // Idling 30 s of looper time lets posted upload work run before waiting up to 10000 ms
            // for one batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            String batches = logs.awaitBatches(1, 10000).toString();
            assertTrue(batches, batches.contains("\"id\":\"guide_enter\"") && batches.contains(GuideActivity.class.getName()));
        } finally {
            // Stopping the server and clearing the URL keeps later tests from uploading to a dead
            // port.
            logs.stop();
            StatisticConfig.setUploadUrl(null);
        }
    }
}
