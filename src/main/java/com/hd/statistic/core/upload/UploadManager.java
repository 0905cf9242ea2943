/*
 * Uploads staged log batches on one background daemon thread, triggered periodically and whenever
 * Wi-Fi becomes connected. init schedules two self-repeating main-looper tasks: one queues an
 * upload every UPLOAD_CHECK_GAP, and the other polls the Wi-Fi state every UPLOAD_WIFI_CHECK_GAP
 * and queues an upload when it goes from not connected to connected. Each upload stages the log
 * files, posts the batches in sorted order and deletes each one the server accepts, stopping at
 * the first failure so the rest wait for the next run.
 */
package com.hd.statistic.core.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.storage.LogStorage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * <p>  定时把暂存的日志批次上传, 上传失败的批次保留到下次  </p>
 * 请求: POST 上传地址, 内容 {"flag":"日志flag","logs":[日志, ...]}, 2xx 表示成功
 */
public class UploadManager implements UploadDefine {

    /**
     * Fifteen seconds, used for both the connect and read timeouts.
     */
    private static final int TIMEOUT = 1000 * 15;

    /**
     * One thread runs uploads one after another, so two runs never stage or send batches at the
     * same time; it is a daemon thread, so it does not keep the JVM alive.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "hd-statistic-upload");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler sHandler;
    /**
     * Holds the Wi-Fi state from the last check and is written only on the main looper.
     */
    private static boolean sWifiConnected;

    private static final Runnable UPLOAD_TASK = new Runnable() {
        @Override
        public void run() {
            upload();
        }
    };

    private static final Runnable UPLOAD_CHECK = new Runnable() {
        @Override
        public void run() {
            sExecutor.execute(UPLOAD_TASK);
            sHandler.postDelayed(this, UPLOAD_CHECK_GAP);
        }
    };

    // wifi 连上时立即上传
    private static final Runnable WIFI_CHECK = new Runnable() {
        @Override
        public void run() {
            boolean wifiConnected = isWifiConnected();
            if (wifiConnected && !sWifiConnected) {
                sExecutor.execute(UPLOAD_TASK);
            }
            sWifiConnected = wifiConnected;
            sHandler.postDelayed(this, UPLOAD_WIFI_CHECK_GAP);
        }
    };

    /**
     * Callbacks on the old handler are removed first, so calling init again restarts the schedules
     * instead of doubling them.
     */
    public static void init() {
        if (sHandler != null) {
            sHandler.removeCallbacks(UPLOAD_CHECK);
            sHandler.removeCallbacks(WIFI_CHECK);
        }
        sHandler = new Handler(Looper.getMainLooper());
        sWifiConnected = isWifiConnected();
        sHandler.postDelayed(UPLOAD_CHECK, UPLOAD_CHECK_GAP);
        sHandler.postDelayed(WIFI_CHECK, UPLOAD_WIFI_CHECK_GAP);
    }

    private static void upload() {
        String uploadUrl = StatisticConfig.getUploadUrl();
        // Without an address nothing is staged, so records keep accumulating in the log files.
        if (uploadUrl == null) {
            return;
        }
        List<File> batches = LogStorage.stage();
        for (File batch : batches) {
            try {
                if (!post(uploadUrl, LogStorage.getFlag(batch), LogStorage.read(batch))) {
                    return;
                }
                LogStorage.remove(batch);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private static boolean post(String uploadUrl, String flag, List<String> logs) throws IOException {
        // Each stored line is inserted as is and the flag is not escaped: the flag click with
        // lines A and B gives {"flag":"click","logs":[A,B]}.
        StringBuilder body = new StringBuilder("{\"flag\":\"").append(flag).append("\",\"logs\":[");
        for (int i = 0; i < logs.size(); i++) {
            body.append(i > 0 ? "," : "").append(logs.get(i));
        }
        body.append("]}");

        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 counts as failure, while network errors throw instead.
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    private static boolean isWifiConnected() {
        Context context = StatisticConfig.getContext();
        // Reports false until StatisticConfig has a context.
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
