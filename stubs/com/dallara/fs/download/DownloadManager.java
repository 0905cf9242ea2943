// Stand-in for the ad SDK's download manager: keeps the downloads started, by their raw URL; fetches nothing.
package com.dallara.fs.download;

import java.util.LinkedHashSet;
import java.util.Set;

public class DownloadManager {
    private static DownloadManager sInstance;
    private final Set<String> mDownloads = new LinkedHashSet<String>();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public synchronized void startDownload(String rawUrl) {
        if (rawUrl != null) {
            mDownloads.add(rawUrl);
        }
    }

    public synchronized boolean isDownloading(String rawUrl) {
        return mDownloads.contains(rawUrl);
    }

    public synchronized void cancelDownload(String rawUrl) {
        mDownloads.remove(rawUrl);
    }
}
