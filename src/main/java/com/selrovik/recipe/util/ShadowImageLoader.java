package com.selrovik.recipe.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderCallBack;
import com.selrovik.common.util.ImageLoaderUtilV2;

/**
 * Loads a picture with its loading view shown over it until the load ends. While the list moves
 * (performance), only pictures already in memory are shown.
 */
public class ShadowImageLoader {

    public static void loadImage(ImageView imageView, final View loadingView, String url, Bitmap defaultBitmap, boolean performance) {
        if (performance) {
            ImageLoaderUtilV2.instance.setImagePerformance(imageView, defaultBitmap, url, true);
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        ImageLoaderUtilV2.instance.setImage(imageView, defaultBitmap, url, 0, 0, 0, 0, true, new ImageLoaderCallBack() {
            @Override
            public void onLoadingComplete(boolean success, View view, String imageUri) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }
}
