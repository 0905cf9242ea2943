/*
 * Forwards the hotspot that was connected to, read from the Bundle's scanResult entry.
 * WifiListCallback.convertScanResult turns it into the same five-key map that scan lists use, and
 * failures go through Util.callOnFailure.
 */
package com.branoro.msmartsdk.middleware.device;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * 连上的热点交给调用者
 */
class ConnectAPCallback implements RequestCallback<Bundle> {

    private final MSmartMapListener listener;

    ConnectAPCallback(MSmartDeviceManagerImpl manager, MSmartMapListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle data) {
        listener.onComplete(WifiListCallback.convertScanResult((ScanResult) data.getParcelable("scanResult")));
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
