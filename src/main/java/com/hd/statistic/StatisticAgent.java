/*
 * Entry point of a tracking SDK: init stores the application context and package name in
 * StatisticConfig, sets the log directory, starts UploadManager, registers activity lifecycle
 * callbacks when it can and installs the context through ContextInstaller. The other static
 * methods are hooks that forward activity, fragment, touch and custom events to ActivityTracker,
 * FragmentTracker or UserEventTracker, printing and swallowing any exception so a tracking failure
 * never breaks the host call. The static autoCall flag is the only shared state: once the
 * lifecycle listener is registered, the manual activity lifecycle hooks return early, so each
 * event reaches ActivityTracker by one path only.
 */
package com.hd.statistic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.hd.statistic.core.tracker.ActivityTracker;
import com.hd.statistic.core.tracker.ContextInstaller;
import com.hd.statistic.core.tracker.FragmentTracker;
import com.hd.statistic.core.tracker.UserEventTracker;
import com.hd.statistic.core.storage.LogStorage;
import com.hd.statistic.core.upload.UploadManager;
import com.ykcloud.api.sdk.base.NoProguard;

import java.util.Map;

/**
 * <p>  埋点代理类  </p>
 */
public class StatisticAgent implements NoProguard {
    /**
     * Set to true only in init, once LifecycleListener is registered, and never reset; while true
     * it silences the manual onActivityCreate through onActivityStop hooks.
     */
    private static boolean autoCall = false;

    /**
     * 初始化日志,建议放在Application.onCreate()中
     *
     * @param context 应用上下文
     */
    public static void init(@NonNull Context context) {
        // Everything below uses the application context even when an Activity is passed in, and
        // the instanceof Application test further down depends on that.
        Context appContext = context.getApplicationContext();
        String appPackageName = appContext.getPackageName();
        StatisticConfig.setContext(appContext);
        StatisticConfig.setPackageName(appPackageName);

        try {
            // The log directory is <external storage path>/<package>/statlog, so package
            // com.example.app gives ".../com.example.app/statlog"; any exception here is printed
            // and init goes on with upload and lifecycle setup.
            LogStorage.setLogDir(String.format("%s/%s/statlog", Environment.getExternalStorageDirectory().getPath(), appPackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        UploadManager.init();

        // 尝试实现ActivityLifecycle自动调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The !autoCall test keeps a repeated init from registering a second listener, which
            // would report every activity event twice.
            if (appContext instanceof Application && !autoCall) {
                autoCall = true;
                ((Application) appContext).registerActivityLifecycleCallbacks(new LifecycleListener());
            }
        }

        ContextInstaller.getInstance().install(appContext);
    }

    /**
     * 设置渠道号
     *
     * @param channel 渠道号
     */
    public static void setChannel(String channel) {
        StatisticConfig.setChannel(channel);
    }


    /**
     * 设置登录用户id
     *
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        StatisticConfig.setUserId(userId);
    }


    /**
     * 设置view标签唯一Key
     *
     * @param viewTagKey view标签的资源id
     */
    public static void setViewTagKey(@IdRes int viewTagKey) {
        StatisticConfig.setViewTagKey(viewTagKey);
    }


    // 不能混淆, 方法调用到其内部
    public static void onActivityCreate(Activity activity) {
        // With the listener registered, ActivityTracker already gets onCreate from
        // LifecycleListener, so this manual call is dropped.
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onCreate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityDestroy(Activity activity) {
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityPause(Activity activity) {
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityResume(Activity activity) {
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityResumeFragments(Activity activity) {
        // LifecycleListener has no resume-fragments callback, so once autoCall is true this hook
        // returns and this class never reaches ActivityTracker.onResumeFragments.
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onResumeFragments(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityStart(Activity activity) {
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onStart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityStop(Activity activity) {
        if (autoCall) {
            return;
        }

        try {
            ActivityTracker.getInstance().onStop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 不能混淆, 方法调用到其内部
    public static void dispatchActivityTouchEvent(Activity activity, MotionEvent ev) {
        // Unlike the activity lifecycle hooks, touch dispatch has no autoCall check because
        // lifecycle callbacks deliver no touch events; the app must always call this itself.
        try {
            ActivityTracker.getInstance().dispatchTouchEvent(activity, ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 不能混淆, 方法调用到其内部
    public static void onFragmentCreate(Fragment fragment) {
        // Fragment hooks never check autoCall: activity lifecycle callbacks carry no fragment
        // events, so these calls are this class's only route to FragmentTracker.
        try {
            FragmentTracker.getInstance().onCreate(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentDestroy(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onDestroy(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentPause(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onPause(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentResume(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onResume(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentStart(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onStart(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentStop(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onStop(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentCreateView(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onCreateView(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentViewCreated(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onViewCreated(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onFragmentDetach(Fragment fragment) {
        try {
            FragmentTracker.getInstance().onDetach(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 不能混淆, 方法调用到其内部
    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        // hidden is passed through unchanged, so FragmentTracker sees show and hide changes
        // alongside the other fragment stages.
        try {
            FragmentTracker.getInstance().onHiddenChanged(fragment, hidden);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不能混淆, 方法调用到其内部
    public static void onActivityCreated(Fragment fragment) {
        // Takes a Fragment, not an Activity: this reports the fragment's own onActivityCreated
        // stage, separate from LifecycleListener.onActivityCreated despite the shared name.
        try {
            FragmentTracker.getInstance().onActivityCreated(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 用户自定义事件
     *
     * @param action  用于识别不同的自定义事件
     * @param content 各事件的具体内容
     */
    public static void onUserDefineEvent(String action, Map<String, Object> content) {
        try {
            // action and content go over as given; nothing here checks them for null.
            UserEventTracker.getInstance().onEvent(action, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知Fragment的可见性变化
     *
     * @param fragment        对应的Fragment
     * @param isVisibleToUser 是否对用户可见
     */
    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        try {
            FragmentTracker.getInstance().setUserVisibleHint(fragment, isVisibleToUser);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }


    // 自动监听Activity生命周期, SDK >= 14
    @TargetApi(14)
    static class LifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                ActivityTracker.getInstance().onCreate(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                ActivityTracker.getInstance().onStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                ActivityTracker.getInstance().onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                ActivityTracker.getInstance().onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                ActivityTracker.getInstance().onStop(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                ActivityTracker.getInstance().onDestroy(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
