// Stand-in for the ad SDK's task manager: a main-thread handler and the start of ad downloads.
package com.dallara.fs.core;

import android.os.Handler;
import android.os.Looper;

import com.dallara.fs.download.DownloadManager;

public class AdTaskManager {
    private static AdTaskManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdTaskManager();
        }
        return sInstance;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void startDownload(AdModel ad) {
        if (ad instanceof DownloadAdModel) {
            DownloadManager.getInstance().startDownload(((DownloadAdModel) ad).getDownloadUrl());
        }
    }
}
