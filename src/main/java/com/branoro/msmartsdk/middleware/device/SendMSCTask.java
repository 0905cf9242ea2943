/*
 * Starts MSC configuration through addMSCDeviceManager. It passes the device hotspot name as given
 * and only the router through an SSID filter, and notify is null, so step updates are dropped.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * 快连：连上路由器后组播路由器信息，设备上线后加入
 */
class SendMSCTask extends ConfigureProgressCallback {

    SendMSCTask(MSmartDeviceManagerImpl manager, String deviceAP, String routerSsid, String routerPassword,
                MSmartMapListener listener) {
        super(manager, deviceAP, routerSsid, routerPassword, null, listener);
    }

    void execute() {
        manager.addMSCDeviceManager.startConfigure(deviceAP, ssidFilter(routerSsid), routerPassword, this);
    }
}
