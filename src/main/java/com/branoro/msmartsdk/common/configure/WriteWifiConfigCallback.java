/*
 * Callback for the Wi-Fi config write; its only content is naming SWIFT_AP_TO_STA as the next step
 * for its base class.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 路由器信息已写入设备
 */
class WriteWifiConfigCallback extends NewDeviceStepCallback<DataDevice> {

    WriteWifiConfigCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.SWIFT_AP_TO_STA);
    }
}
