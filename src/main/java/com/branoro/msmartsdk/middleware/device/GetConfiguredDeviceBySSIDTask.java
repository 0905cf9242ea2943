/*
 * Registers with BroadcastManager using an SSID filter and reports the first matching device
 * through DeviceMapCallback's conversion.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * 在局域网中寻找热点名为ssid的已配置设备，找到第一个即结束
 */
class GetConfiguredDeviceBySSIDTask extends DeviceMapCallback {

    private final String ssid;

    GetConfiguredDeviceBySSIDTask(MSmartDeviceManagerImpl manager, String ssid, MSmartMapListener listener) {
        super(manager, listener);
        this.ssid = ssid;
    }

    void execute() {
        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules("SSID", ssid);
        BroadcastManager.getInstance().registerListener(this, 2000, 5, filter);
    }

    @Override
    public void onComplete(Bundle data) {
        // Unregistering before converting makes the first matching reply end the search.
        BroadcastManager.getInstance().unregisterListener(this);
        super.onComplete(data);
    }
}
