package com.selrovik.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Device information.
 */
public class PhoneInfoUtil {

    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
