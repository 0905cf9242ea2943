/*
 * Stores the decimal device ID from the write reply in the manager's device info, and gives
 * GET_AO_INFORMATION to its base class as the following step.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 设备ID已写入，应答带回新ID
 */
class WriteDeviceIdCallback extends NewDeviceStepCallback<DataDevice> {

    WriteDeviceIdCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.GET_AO_INFORMATION);
    }

    @Override
    void handle(DataDevice data) {
        manager.deviceInfo.setDeviceId(data.getDecDeviceId());
    }
}
