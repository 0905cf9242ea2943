// Stand-in for the ad SDK's ad model: an ad a run gives the stand-in ad source.
package com.dallara.fs.core;

import com.dallara.fs.TouchRecord;

public class AdModel {
    private String mLandingUrl;
    private String mTitle;
    private boolean mLandscape;
    private TouchRecord mTouchRecord;

    public AdModel() {
    }

    public AdModel(String landingUrl, String title) {
        mLandingUrl = landingUrl;
        mTitle = title;
    }

    public String getLandingUrl() {
        return mLandingUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDownloadAd() {
        return false;
    }

    public boolean isLandscape() {
        return mLandscape;
    }

    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
    }

    public TouchRecord getTouchRecord() {
        return mTouchRecord;
    }

    public void setTouchRecord(TouchRecord touchRecord) {
        mTouchRecord = touchRecord;
    }
}
