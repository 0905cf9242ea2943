/*
 * Step callback for the AO information reply when adding a device by quick-connect. handle copies
 * the sub-type and protocol version onto the manager's device, and MscStepCallback then moves on
 * to CHANNEL_IS_CREATE.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 取得设备子类型与协议版本，然后建立设备通道
 */
class AoInformationCallback extends MscStepCallback<DataDevice> {

    AoInformationCallback(AddMSCDeviceManager manager) {
        super(manager, AddMSCDeviceStep.CHANNEL_IS_CREATE);
    }

    @Override
    void handle(DataDevice data) {
        manager.device.setSubType(data.getSubType());
        manager.device.setProtocolVersion(data.getProtocolVersion());
    }
}
