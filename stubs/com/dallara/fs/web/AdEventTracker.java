// Stand-in for the ad SDK's landing-page tracker: logs each event (tag AdEventTracker) instead of sending a beacon.
package com.dallara.fs.web;

import android.app.Activity;
import android.util.Log;

import com.dallara.fs.core.DownloadAdModel;

public class AdEventTracker {
    private final DownloadAdModel mAd;

    public AdEventTracker(DownloadAdModel ad) {
        mAd = ad;
    }

    public void trackCreate(Activity activity, DownloadAdModel ad) {
        track("create", ad);
    }

    public void trackStop(Activity activity, DownloadAdModel ad) {
        track("stop", ad);
    }

    public void trackDestroy(Activity activity, DownloadAdModel ad) {
        track("destroy", ad);
    }

    private void track(String event, DownloadAdModel ad) {
        Log.i("AdEventTracker", event + " " + (ad != null ? ad : mAd).getDownloadUrl());
    }
}
