package com.branoro.msmartsdk.middleware.plugin;

import android.os.Handler;

/**
 * Stores the Handler supplied by the caller; nothing else is set.
 */
public class JSInterface {

    private Handler handler;

    public JSInterface(Handler handler) {

        this.handler = handler;
    }
}
