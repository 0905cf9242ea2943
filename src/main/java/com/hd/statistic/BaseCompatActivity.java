/*
 * AppCompatActivity counterpart of the FragmentActivity base. It forwards create, start, resume,
 * resumeFragments, pause, stop and destroy to StatisticAgent after super, and forwards each touch
 * event before super. @CallSuper on most of these overrides keeps subclasses from cutting the
 * agent out of the chain. isForeground reads the state of the process and the keyguard each time
 * it is called and stores nothing.
 */
package com.hd.statistic;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.ykcloud.api.sdk.base.NoProguard;

import java.util.List;

/**
 * 统计
 */
public class BaseCompatActivity extends AppCompatActivity implements NoProguard {

    public AccessibilityDelegate innerAccessibilityDelegate;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticAgent.onActivityCreate(this);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticAgent.onActivityDestroy(this);
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        StatisticAgent.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticAgent.onActivityResume(this);
    }

    @CallSuper
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        StatisticAgent.onActivityResumeFragments(this);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        StatisticAgent.onActivityStart(this);
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        StatisticAgent.onActivityStop(this);
    }

    @CallSuper
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported ahead of dispatch, so the agent records every touch whether or not a view
        // handles it.
        StatisticAgent.dispatchActivityTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 应用程序是否在后台或处于锁屏
     *
     * @return true 在后台或锁屏<br/>
     * false 在前台且未锁屏<br/>
     */
    public boolean isForeground() {
        String pkgName = getPackageName();
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // Looks for the process named after the package; with no match the method returns
            // false.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(pkgName)) {
                    int importance = process.importance;
                    // Any importance other than visible or foreground, such as cached or service,
                    // counts as background.
                    boolean isInBackground = !(importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                    boolean isLock = km.inKeyguardRestrictedInputMode();
                    // Returns true for background or locked, and false only for a visible,
                    // unlocked app, following the Javadoc rather than the method name.
                    isForeground = isInBackground || isLock;
                    break;
                }
            }
        }
        return isForeground;
    }
}
