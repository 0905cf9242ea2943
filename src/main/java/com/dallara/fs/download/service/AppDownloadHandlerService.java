/*
 * Handles download action intents: only the delete action does work, cancelling the download keyed
 * by the extra_raw_url extra, while the continue and install actions are matched and do nothing. A
 * null intent is ignored, binding returns null, and START_NOT_STICKY keeps the system from
 * restarting the service after it is killed.
 */
package com.dallara.fs.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dallara.fs.download.DownloadManager;

public class AppDownloadHandlerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (null != intent) {
            String action = intent.getAction();
            if (! "com.xm.dsp.AppDownloadContinue".equals(action)) {

                if (! "com.xm.dsp.AppDownloadInstall".equals(action)) {
                    if ("com.xm.dsp.AppDownloadDelete".equals(action)) {
                        //取消下载
                        String rawUrl = intent.getStringExtra("extra_raw_url");
                        DownloadManager.getInstance().cancelDownload(rawUrl);
                    }
                } else {
                    //安装
                }
            } else {
                //继续下载
            }
        }
        return START_NOT_STICKY;
    }
}
