package com.selrovik.recipe.util;

import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

/**
 * Loads a picture (a URL or a local file) into a view through the app's image loader.
 */
public class GlideUtil {

    public static void load(ImageView view, String url) {
        load(view, url, R.drawable.default_content_image);
    }

    public static void load(ImageView view, String url, int defaultRes) {
        ImageLoaderUtilV2.instance.setImage(view, defaultRes, url);
    }
}
