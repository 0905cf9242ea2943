/*
 * Advances the add-new-device flow to FIND_ROUTER_AP. The Void result carries nothing.
 */
package com.branoro.msmartsdk.common.configure;

/**
 * Wifi已打开，寻找路由器热点
 */
class EnableWifiCallback extends NewDeviceStepCallback<Void> {

    EnableWifiCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.FIND_ROUTER_AP);
    }
}
