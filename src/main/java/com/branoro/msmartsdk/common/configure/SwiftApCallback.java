/*
 * Advances to CONNECT_ROUTER_AP after the device replies. The reply itself is not used.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 设备已切换为STA模式，手机连回路由器
 */
class SwiftApCallback extends NewDeviceStepCallback<DataDevice> {

    SwiftApCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.CONNECT_ROUTER_AP);
    }
}
