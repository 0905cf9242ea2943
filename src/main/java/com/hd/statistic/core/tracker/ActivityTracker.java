/*
 * Singleton fed by activity lifecycle and touch callbacks that writes three kinds of records to
 * LogStorage: time spent on each resumed activity, app switches between foreground and background,
 * and view clicks. A started-activity counter detects the switches, with timing from
 * elapsedRealtime, and a weak map keeps each activity's resume time. Clicks are caught by
 * installing an AccessibilityDelegate on touched clickable views at finger-down; the delegate
 * later calls onViewClick. Record times (optime) are Unix seconds.
 */
package com.hd.statistic.core.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hd.statistic.AccessibilityDelegate;
import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.log.dto.ActivityTrackLogDto;
import com.hd.statistic.core.log.dto.BackgroundForegroundLogDto;
import com.hd.statistic.core.log.dto.ClickEventLogDto;
import com.hd.statistic.core.storage.LogStorage;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>  Activity页面停留、前后台切换、点击  </p>
 */
public class ActivityTracker {

    private static final ActivityTracker sInstance = new ActivityTracker();

    /**
     * Weak keys let a destroyed activity be collected even if onPause never ran for it.
     */
    private final Map<Activity, Long> mResumeTimes = new WeakHashMap<Activity, Long>();
    /**
     * Counts started but not yet stopped activities; a change from 0 to 1 means foreground, and
     * from 1 to 0 means background.
     */
    private int mStartedCount;
    private long mForegroundTime;
    /**
     * Stays zero until the first switch to background, which keeps the first launch from logging a
     * return to foreground.
     */
    private long mBackgroundTime;

    public static ActivityTracker getInstance() {
        return sInstance;
    }

    static int optime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
        if (mStartedCount++ == 0) {
            long now = SystemClock.elapsedRealtime();
            if (mBackgroundTime > 0) {
                // Example: backgrounded at elapsed 10000 ms and started again at 25000 gives a
                // 15.0 second record.
                saveBackgroundForeground(activity, BackgroundForegroundLogDto.BACK2FORE, now - mBackgroundTime);
            }
            mForegroundTime = now;
        }
    }

    public void onResume(Activity activity) {
        mResumeTimes.put(activity, SystemClock.elapsedRealtime());
    }

    public void onResumeFragments(Activity activity) {
    }

    public void onPause(Activity activity) {
        Long resumeTime = mResumeTimes.remove(activity);
        // Without a matching onResume there is nothing to measure.
        if (resumeTime == null) {
            return;
        }
        ActivityTrackLogDto logDto = new ActivityTrackLogDto();
        logDto.setName(activity.getClass().getSimpleName());
        logDto.setPath(activity.getClass().getName());
        // Resumed at 5000 ms and paused at 12500 gives 7.5 seconds.
        logDto.setSeconds((SystemClock.elapsedRealtime() - resumeTime) / 1000d);
        logDto.setOptime(optime());
        LogStorage.save(logDto);
    }

    public void onStop(Activity activity) {
        // The positive check keeps an unmatched onStop from driving the count below zero.
        if (mStartedCount > 0 && --mStartedCount == 0) {
            long now = SystemClock.elapsedRealtime();
            saveBackgroundForeground(activity, BackgroundForegroundLogDto.FORE2BACK, now - mForegroundTime);
            mBackgroundTime = now;
        }
    }

    public void onDestroy(Activity activity) {
        mResumeTimes.remove(activity);
    }

    /**
     * 按下时给触点下有点击监听的view装上AccessibilityDelegate, 点击时由它回调onViewClick
     */
    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
        // Only finger-down installs delegates, so they are in place before performClick runs at
        // finger-up.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            installClickDelegate(activity.getWindow().getDecorView(), (int) ev.getRawX(), (int) ev.getRawY());
        }
    }

    private void installClickDelegate(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Raw screen coordinates are compared with the view's screen rectangle; a view that is not
        // visible, or that the touch misses, also skips all its children.
        if (view.getVisibility() != View.VISIBLE || x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            // From API 29 the delegate can be read directly; on earlier versions ViewCompat
            // answers.
            boolean hasDelegate = Build.VERSION.SDK_INT >= 29 ? view.getAccessibilityDelegate() != null
                    : ViewCompat.hasAccessibilityDelegate(view);
            if (!hasDelegate) {
                view.setAccessibilityDelegate(new AccessibilityDelegate());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Every child under the touch point is visited, so overlapping clickable views all get
            // delegates.
            for (int i = 0; i < group.getChildCount(); i++) {
                installClickDelegate(group.getChildAt(i), x, y);
            }
        }
    }

    public void onViewClick(View view) {
        ClickEventLogDto logDto = new ClickEventLogDto();
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry fall back to the number as text.
                logDto.setId(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                logDto.setId(String.valueOf(view.getId()));
            }
        }
        // Text views are named by their text, and other views by their content description.
        CharSequence name = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        logDto.setName(name == null ? null : name.toString());
        logDto.setPage(getPage(view));
        logDto.setPath(getPath(view));
        int tagKey = StatisticConfig.getViewTagKey();
        // Key zero means no tag key was configured.
        Object tag = tagKey == 0 ? null : view.getTag(tagKey);
        logDto.setTag(tag == null ? null : tag.toString());
        logDto.setOptime(optime());
        LogStorage.save(logDto);
    }

    // 所在Fragment(BaseFragment给根view打的标签)或Activity
    private String getPage(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A fragment's root view carries a WeakReference to it as its tag; the innermost such
            // ancestor wins.
            Object fragment = v.getTag() instanceof WeakReference ? ((WeakReference<?>) v.getTag()).get() : null;
            if (fragment instanceof Fragment) {
                return fragment.getClass().getName();
            }
        }
        Context context = view.getContext();
        // Unwraps context wrappers down to the Activity; if none is found, the class of the
        // innermost context is used.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context.getClass().getName();
    }

    private String getPath(View view) {
        StringBuilder path = new StringBuilder();
        // Climbs until it reaches the content root or a parent that is not a ViewGroup.
        for (View v = view; v.getId() != android.R.id.content && v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            // A Button at index 2 in a LinearLayout at index 0 of the content view gives
            // /LinearLayout[0]/Button[2].
            path.insert(0, "/" + v.getClass().getSimpleName() + "[" + parent.indexOfChild(v) + "]");
        }
        return path.toString();
    }

    private void saveBackgroundForeground(Activity activity, int flag, long millis) {
        BackgroundForegroundLogDto logDto = new BackgroundForegroundLogDto();
        logDto.setName(activity.getClass().getSimpleName());
        logDto.setPath(activity.getClass().getName());
        logDto.setFlag(flag);
        logDto.setSeconds(millis / 1000d);
        logDto.setOptime(optime());
        LogStorage.save(logDto);
    }
}
