/*
 * Copies only the subtype and protocol version from the device reply into deviceInfo, then
 * advances to WRITE_WIFI_CONFIGURE. Other reply fields are ignored.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 取得设备子类型与协议版本
 */
class GetAoInfoCallback extends NewDeviceStepCallback<DataDevice> {

    GetAoInfoCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.WRITE_WIFI_CONFIGURE);
    }

    @Override
    void handle(DataDevice data) {
        manager.deviceInfo.setSubType(data.getSubType());
        manager.deviceInfo.setProtocolVersion(data.getProtocolVersion());
    }
}
