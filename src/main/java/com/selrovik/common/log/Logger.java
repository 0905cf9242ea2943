/*
 * Writes debug and info messages to Android's log under one tag; String.valueOf turns a null
 * message into "null".
 */
package com.selrovik.common.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

    private static final String TAG = "Recipe";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
