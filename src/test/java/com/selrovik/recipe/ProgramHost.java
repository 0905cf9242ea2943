package com.selrovik.recipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hd.statistic.core.log.LogDefine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host: starts an activity from its intent, lets the main thread run, and follows each
 * activity the app starts, the way the system would.
 */
public class ProgramHost {
    /** Length of the placeholder splash video in the assets. */
    private static final int VIDEO_MS = 3000;
    /** Time for a new screen's first frames. */
    private static final int FRAME_MS = 50;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();

    public ProgramHost() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0);
            }
        });
    }

    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity the intent names, then lets the program run for the given time. */
    public Activity start(Intent intent, long runMillis) {
        open(intent);
        return run(runMillis);
    }

    /** Lets the main thread run for that long, following started activities. */
    public Activity run(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            follow();
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        follow();
        return top();
    }

    /** Runs what is due now, waiting for background work that posts back. */
    public Activity settle() {
        for (int i = 0; i < 50; i++) {
            follow();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        follow();
        return top();
    }

    /**
     * Starts the activity. The background work it starts waits until it has drawn its first frame
     * (and made its action bar menu), as on a device, where a server answers later than a frame.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        final List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity current = top();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            mStack.add(controller);
            controller.setup();
            if (current != null && !current.isFinishing()) {
                controllerOf(current).pause().stop();
            }
            ShadowLooper.idleMainLooper(FRAME_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            open(next);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                if (i > 0) {
                    deliverResult(mStack.get(i - 1).get(), c.get());
                }
                c.pause().stop().destroy();
                mStack.remove(i);
                Activity top = top();
                if (top != null && i == mStack.size()) {
                    controllerOf(top).restart().resume();
                }
            }
        }
    }

    /** Hands a finished activity's result to the one below when that one started it for a result. */
    private static void deliverResult(Activity caller, Activity finished) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // not started for a result
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : mStack) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not hosted: " + activity);
    }

    /** The activity on top, or null. */
    public Activity top() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!mStack.get(i).get().isFinishing()) {
                return mStack.get(i).get();
            }
        }
        return null;
    }

    /** The texts of the top activity's visible text views. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The statistics log's user events not yet uploaded, waiting up to five seconds for one that holds text. */
    public static String userEvents(String text) throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName()
                + "/statlog/" + LogDefine.LogFlag.USER_DEFINE_EVENT.getCode() + ".log");
        String lines = "";
        for (long end = System.currentTimeMillis() + 5000; !lines.contains(text) && System.currentTimeMillis() < end; Thread.sleep(10)) {
            lines = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        return lines;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File dir) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
