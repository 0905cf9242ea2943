/*
 * Starts configuration through the manager's addNewDeviceManager. It matches the device hotspot
 * and the router through SSID filters and passes an empty string as the final text argument;
 * progress and the result come back through ConfigureProgressCallback.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

/**
 * 经设备热点配置新设备
 */
class ConfigureDeviceToDirectAPTask extends ConfigureProgressCallback {

    ConfigureDeviceToDirectAPTask(MSmartDeviceManagerImpl manager, String deviceAP, String routerSsid,
                                  String routerPassword, MSmartStatusNotifyListener notify, MSmartMapListener listener) {
        super(manager, deviceAP, routerSsid, routerPassword, notify, listener);
    }

    void execute() {
        manager.addNewDeviceManager.startConfigure(ssidFilter(deviceAP), ssidFilter(routerSsid), routerPassword, "", this);
    }
}
