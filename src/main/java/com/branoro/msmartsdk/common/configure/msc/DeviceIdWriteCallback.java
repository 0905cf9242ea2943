/*
 * Quick-connect step callback that stores the decimal device ID from the write reply on the
 * manager's device, then lets MscStepCallback continue with GET_AO_INFORMATION.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 设备ID已写入，应答带回新ID
 */
class DeviceIdWriteCallback extends MscStepCallback<DataDevice> {

    DeviceIdWriteCallback(AddMSCDeviceManager manager) {
        super(manager, AddMSCDeviceStep.GET_AO_INFORMATION);
    }

    @Override
    void handle(DataDevice data) {
        manager.device.setDeviceId(data.getDecDeviceId());
    }
}
