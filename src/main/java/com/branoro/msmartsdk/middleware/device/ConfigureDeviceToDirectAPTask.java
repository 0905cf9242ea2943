package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

/**
 * 经设备热点配置新设备
 */
class ConfigureDeviceToDirectAPTask extends ConfigureProgressCallback {

    private final String deviceAP;
    private final String routerSsid;
    private final String routerPassword;

    ConfigureDeviceToDirectAPTask(MSmartDeviceManagerImpl manager, String deviceAP, String routerSsid,
                                  String routerPassword, MSmartStatusNotifyListener notify, MSmartMapListener listener) {
        super(manager, notify, listener);
        this.deviceAP = deviceAP;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
    }

    void execute() {
        manager.addNewDeviceManager.startConfigure(ssidFilter(deviceAP), ssidFilter(routerSsid), routerPassword, "", this);
    }
}
