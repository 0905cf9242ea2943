/*
 * Adapts a MSmartStatusNotifyListener to SDKStatusSubject, which compares observers by this
 * wrapped listener.
 */
package com.branoro.msmartsdk.middleware.transport;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.Map;

/**
 * SDK State Observer
 */
public class SDKStatusObserver {

    private MSmartStatusNotifyListener statusListener;

    public SDKStatusObserver(MSmartStatusNotifyListener statusListener) {

        this.statusListener = statusListener;
    }

    public MSmartStatusNotifyListener getCallBack() {

        return statusListener;
    }

    /**
     * Passes the status code and response map to the listener unchanged and logs the listener.
     */
    public void update(int code, Map<String, Object> response) {

        LogUtils.i("SDKStatusObserver",statusListener.toString());
        if (statusListener != null) {
            statusListener.onNotify(code,response);
        }
    }

}
