/*
 * Turns a payload-less request callback into MSmartListener calls: onComplete on success, and
 * Util.callOnFailure with the error on failure. The stop callbacks subclass it without changes.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 停止配置完成后通知调用者
 */
class StopListenerCallback implements RequestCallback<Void> {

    private final MSmartListener listener;

    StopListenerCallback(MSmartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Void data) {
        listener.onComplete();
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
