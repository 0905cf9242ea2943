/*
 * Runs the statistics agent end to end under Robolectric and collects what it uploads on a local
 * LogUploadServer. The test activities and fragment extend the library's base classes, which track
 * page stays, clicks and foreground switches. Each check advances the main looper by 30 seconds so
 * the upload timer fires, then parses the JSON batches the server received and keeps the logs with
 * one subt value. Activity stays use subt 0, clicks 1, fragment stays 2, exceptions 3 and app
 * switches 5; custom events get their own subt. setUp resets static agent state through reflection
 * before each test, because the agent outlives a single test in the same JVM.
 */
package com.hd.statistic;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hd.statistic.stub.LogUploadServer;
import com.selrovik.recipe.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class StatisticAgentTest {

    /**
     * The fragment's button is used to check that a click inside a fragment is credited to the
     * fragment's page.
     */
    public static class PageFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Button button = new Button(getActivity());
            button.setId(android.R.id.button2);
            button.setText("in fragment");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return button;
        }
    }

    public static class PageActivity extends BaseCompatActivity {
        int mClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat activities need an AppCompat theme, and it is set before super.onCreate so
            // it applies from the start.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Button button = new Button(this);
            button.setId(android.R.id.button1);
            button.setText("Publish");
            // The tag is stored under the key later passed to setViewTagKey, so its _ls_sid field
            // is copied into the click log.
            button.setTag(R.id.tag_transition_group, "{\"_ls_sid\":1000062}");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClicks++;
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(200, 100));
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.custom);
            root.addView(container, new LinearLayout.LayoutParams(200, 100));
            setContentView(root);
            // commitNow attaches the fragment before onCreate returns, so tests can find it by the
            // tag "page" right after setup.
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new PageFragment(), "page").commitNow();
        }
    }

    /**
     * Has no views and only the base class's tracking, enough for the foreground and background
     * switches.
     */
    public static class PlainActivity extends BaseActivity {
    }

    private final LogUploadServer mServer = new LogUploadServer();

    @Before
    public void setUp() throws Exception {
        // the flag is static and the test application is new for each test
        Field autoCall = StatisticAgent.class.getDeclaredField("autoCall");
        autoCall.setAccessible(true);
        autoCall.setBoolean(null, false);
        // activities of earlier tests in this JVM may still count as started
        Field started = com.hd.statistic.core.tracker.ActivityTracker.class.getDeclaredField("mStartedCount");
        started.setAccessible(true);
        started.setInt(com.hd.statistic.core.tracker.ActivityTracker.getInstance(), 0);
        // Port 0 lets the system choose a free port, and the upload url is read only after the
        // server has started.
        mServer.start(0);
        StatisticConfig.setUploadUrl(mServer.getUrl());
        StatisticAgent.init(RuntimeEnvironment.getApplication());
        StatisticAgent.setChannel("test_channel");
        StatisticAgent.setUserId("u42");
        // Makes the agent read click data from the tag stored under this id on each view.
        StatisticAgent.setViewTagKey(R.id.tag_transition_group);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // lets the upload timer run and returns the logs the server then holds with the given subt
    private List<JSONObject> uploaded(int subt) throws Exception {
        // Thirty seconds of simulated time let the upload timer fire before the server's batches
        // are read.
        advance(30);
        List<JSONObject> logs = new ArrayList<JSONObject>();
        for (String batch : mServer.awaitBatches(1, 10000)) {
            JSONArray array = new JSONObject(batch).getJSONArray("logs");
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getInt("subt") == subt) {
                    logs.add(array.getJSONObject(i));
                }
            }
        }
        return logs;
    }

    @Test
    public void openingAndLeavingScreenAndFragmentRecordsStayTimes() throws Exception {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        // Two simulated seconds on screen should be logged as about 2.0 seconds for both the
        // activity and the fragment.
        advance(2);
        controller.pause().stop().destroy();

        List<JSONObject> activityLogs = uploaded(0);
        assertEquals(1, activityLogs.size());
        assertEquals(PageActivity.class.getName(), activityLogs.get(0).getString("path"));
        assertEquals(2.0, activityLogs.get(0).getDouble("seconds"), 0.1);
        assertEquals("test_channel", activityLogs.get(0).getString("chn"));
        List<JSONObject> fragmentLogs = uploaded(2);
        assertEquals(1, fragmentLogs.size());
        assertEquals(PageFragment.class.getName(), fragmentLogs.get(0).getString("path"));
        assertEquals(PageActivity.class.getName(), fragmentLogs.get(0).getString("page"));
        assertEquals(2.0, fragmentLogs.get(0).getDouble("seconds"), 0.1);
    }

    @Test
    public void hidingAFragmentEndsItsStayAndAShortStayIsDropped() throws Exception {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("page");
        advance(1);
        // The fragment is visible for 1 s, hidden for 5 s (not counted), shown for 3 s, and then
        // setUserVisibleHint(false) ends the second stay. That gives exactly the two stays checked
        // below.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        advance(5);
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        advance(3);
        fragment.setUserVisibleHint(false);
        controller.pause();
        // The resume and pause with no time between make a zero-length stay. Only one activity log
        // is expected, so that stay is dropped.
        controller.resume().pause().stop().destroy();

        List<JSONObject> fragmentLogs = uploaded(2);
        assertEquals(2, fragmentLogs.size());
        assertEquals(1.0, fragmentLogs.get(0).getDouble("seconds"), 0.1);
        assertEquals(3.0, fragmentLogs.get(1).getDouble("seconds"), 0.1);
        assertEquals(1, uploaded(0).size());
    }

    private static void touch(PageActivity activity, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Aims at the centre of the view in screen coordinates so the event hits that view.
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN then UP 50 ms later. The click is posted to the main looper, so the looper is idled
        // for the listener and the tracker to run.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickRecordsClickLogWithPageAndViewTag() throws Exception {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        touch(activity, activity.findViewById(android.R.id.button1));
        touch(activity, activity.findViewById(android.R.id.button2));
        controller.pause().stop().destroy();

        // Only the activity's button counts clicks, yet both buttons must produce a click log.
        assertEquals(1, activity.mClicks);
        List<JSONObject> clicks = uploaded(1);
        assertEquals(2, clicks.size());
        // The id is logged as the resource entry name, the name is the button text, and a button
        // inside the fragment is credited to the fragment's class.
        assertEquals("button1", clicks.get(0).getString("id"));
        assertEquals("Publish", clicks.get(0).getString("name"));
        assertEquals(PageActivity.class.getName(), clicks.get(0).getString("page"));
        assertEquals(1000062, clicks.get(0).getInt("_ls_sid"));
        assertEquals("button2", clicks.get(1).getString("id"));
        assertEquals(PageFragment.class.getName(), clicks.get(1).getString("page"));
    }

    @Test
    public void goingToBackgroundAndBackRecordsBothSwitches() throws Exception {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        advance(5);
        // Stopping the only activity moves the app to the background after 5 s in the foreground.
        // Starting it again brings it back after 3 s away.
        controller.pause().stop();
        advance(3);
        controller.start().resume();

        List<JSONObject> switches = uploaded(5);
        controller.pause().stop().destroy();
        // Only the last two switch logs are checked: flag 1 carries the time spent in front and
        // flag 0 the time spent behind, with the returning activity's path.
        assertTrue(switches.size() >= 2);
        JSONObject toBack = switches.get(switches.size() - 2);
        JSONObject toFore = switches.get(switches.size() - 1);
        assertEquals(1, toBack.getInt("flag"));
        assertEquals(5.0, toBack.getDouble("seconds"), 0.1);
        assertEquals(0, toFore.getInt("flag"));
        assertEquals(3.0, toFore.getDouble("seconds"), 0.1);
        assertEquals(PlainActivity.class.getName(), toFore.getString("path"));
    }

    @Test
    public void customEventsRecordTheirSubTypeAndParams() throws Exception {
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("item", "r1");
        // A named event maps to a fixed subt (6 here), while a numeric name becomes the subt
        // itself. In both cases the content map's entries and the user id are merged into the log.
        StatisticAgent.onUserDefineEvent("app_exposure_track", content);
        StatisticAgent.onUserDefineEvent("1000123", content);

        assertEquals("r1", uploaded(6).get(0).getString("item"));
        JSONObject numeric = uploaded(1000123).get(0);
        assertEquals("u42", numeric.getString("uid"));
        assertEquals("r1", numeric.getString("item"));
    }

    @Test
    public void uncaughtExceptionRecordsExceptionLog() throws Exception {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        }, "worker");
        thread.start();
        // join makes sure the worker has died and the exception was recorded before the upload
        // runs.
        thread.join();

        // The log holds the exception's class name, its message and the name of the thread that
        // threw it.
        JSONObject exception = uploaded(3).get(0).getJSONObject("exception");
        assertEquals(IllegalStateException.class.getName(), exception.getString("name"));
        assertEquals("boom", exception.getString("message"));
        assertEquals("worker", exception.getString("thread"));
    }

    @Test
    public void failedUploadKeepsLogsForNextTry() throws Exception {
        // The port is taken and then closed, so nothing listens there and the upload fails.
        ServerSocket closed = new ServerSocket(0);
        StatisticConfig.setUploadUrl("http://127.0.0.1:" + closed.getLocalPort() + "/statlog");
        closed.close();
        StatisticAgent.onUserDefineEvent("app_view_click", new HashMap<String, Object>());
        advance(30);
        File logDir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getPackageName() + "/statlog");
        // The failed batch is written under the package's statlog folder on external storage. The
        // wait is up to 100 x 50 ms = 5 s for a .batch file to appear.
        for (int i = 0; i < 100 && !Arrays.toString(logDir.list()).contains(".batch"); i++) {
            Thread.sleep(50);
        }
        assertTrue(Arrays.toString(logDir.list()).contains(".batch"));

        StatisticConfig.setUploadUrl(mServer.getUrl());
        // Once the url points back at the live server, the next timer run uploads the kept batch
        // and its one click log.
        assertEquals(1, uploaded(1).size());
    }
}
