/*
 * Starts configuration through addJDDeviceManager, with SSID filters for the device hotspot and
 * the router. Unlike the direct-AP task, it also passes the raw router SSID as the final argument,
 * and it reports through ConfigureProgressCallback.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

/**
 * 经设备热点配置京东设备
 */
class ConfigureJDDeviceTask extends ConfigureProgressCallback {

    ConfigureJDDeviceTask(MSmartDeviceManagerImpl manager, String deviceAP, String routerSsid,
                          String routerPassword, MSmartStatusNotifyListener notify, MSmartMapListener listener) {
        super(manager, deviceAP, routerSsid, routerPassword, notify, listener);
    }

    void execute() {
        manager.addJDDeviceManager.startConfigure(ssidFilter(deviceAP), ssidFilter(routerSsid), routerPassword, routerSsid, this);
    }
}
