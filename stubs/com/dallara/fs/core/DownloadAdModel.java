// Stand-in for the ad SDK's download ad: an ad whose action downloads an app.
package com.dallara.fs.core;

public class DownloadAdModel extends AdModel {
    private String mDownloadUrl;

    public DownloadAdModel() {
    }

    public DownloadAdModel(String landingUrl, String title, String downloadUrl) {
        super(landingUrl, title);
        mDownloadUrl = downloadUrl;
    }

    @Override
    public boolean isDownloadAd() {
        return true;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }
}
