/*
 * Adapts a Bundle request callback to an MSmartListener. Success discards the Bundle and calls
 * onComplete, and failure goes through Util.callOnFailure.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 把请求分享的结果转给调用者
 */
class BegShareDeviceListener implements RequestCallback<Bundle> {

    private final MSmartListener listener;

    BegShareDeviceListener(UserDeviceManagerImpl manager, MSmartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle data) {
        // The Bundle contents are never read, so the caller only learns that the share request
        // succeeded.
        listener.onComplete();
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
