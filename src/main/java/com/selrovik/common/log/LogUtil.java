package com.selrovik.common.log;

/**
 * The app's log under the name the home screens use.
 */
public class LogUtil extends Logger {

    public static void d(String msg) {
        debug(msg);
    }
}
