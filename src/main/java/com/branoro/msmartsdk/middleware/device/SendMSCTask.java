package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * 快连：连上路由器后组播路由器信息，设备上线后加入
 */
class SendMSCTask extends ConfigureProgressCallback {

    private final String deviceAP;
    private final String routerSsid;
    private final String routerPassword;

    SendMSCTask(MSmartDeviceManagerImpl manager, String deviceAP, String routerSsid, String routerPassword,
                MSmartMapListener listener) {
        super(manager, null, listener);
        this.deviceAP = deviceAP;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
    }

    void execute() {
        manager.addMSCDeviceManager.startConfigure(deviceAP, ssidFilter(routerSsid), routerPassword, this);
    }
}
