package com.selrovik.common.util;

import android.view.View;

/**
 * Told on the UI thread when {@link ImageLoaderUtilV2} has finished with a view.
 */
public interface ImageLoaderCallBack {

    void onLoadingComplete(boolean success, View view, String imageUri);
}
