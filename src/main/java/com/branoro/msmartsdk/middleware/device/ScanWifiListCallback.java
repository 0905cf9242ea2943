/*
 * Converts each round of continuous scanning exactly as WifiListCallback does.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartListListener;

/**
 * 持续扫描时每次的热点列表
 */
class ScanWifiListCallback extends WifiListCallback {

    ScanWifiListCallback(MSmartDeviceManagerImpl manager, MSmartListListener listener) {
        super(manager, listener);
    }
}
