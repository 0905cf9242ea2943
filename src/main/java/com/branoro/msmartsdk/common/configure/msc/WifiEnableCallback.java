/*
 * Quick-connect step callback that only names CONNECT_ROUTER_AP as the next step.
 */
package com.branoro.msmartsdk.common.configure.msc;

/**
 * Wifi已打开，连接路由器
 */
class WifiEnableCallback extends MscStepCallback<Void> {

    WifiEnableCallback(AddMSCDeviceManager manager) {
        super(manager, AddMSCDeviceStep.CONNECT_ROUTER_AP);
    }
}
