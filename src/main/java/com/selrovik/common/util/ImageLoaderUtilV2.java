package com.selrovik.common.util;

/**
 * Loads images into views.
 */
public class ImageLoaderUtilV2 {

    public static final ImageLoaderUtilV2 instance = new ImageLoaderUtilV2();

    /**
     * When on, images are not fetched over the mobile network.
     */
    private boolean mDNStatus;

    public void setDNStatus(boolean dnStatus) {
        mDNStatus = dnStatus;
    }
}
