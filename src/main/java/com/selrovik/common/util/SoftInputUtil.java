package com.selrovik.common.util;

import android.app.Activity;

/**
 * The soft keyboard of a screen.
 */
public class SoftInputUtil {

    public static void closeSoftInput(Activity activity) {
        Utility.hideInputMethod(activity);
    }
}
