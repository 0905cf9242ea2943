/*
 * Stores the decimal device ID from the write reply, then sets GET_AO_INFORMATION before calling
 * executeStep so that the manager runs that step next.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 设备ID已写入，然后读取设备信息
 */
class SubTypeDeviceIdWriteCallback extends SubTypeStepCallback<DataDevice> {

    SubTypeDeviceIdWriteCallback(GetDeviceSubTypeManager manager) {
        super(manager);
    }

    @Override
    public void onComplete(DataDevice data) {
        manager.device.setDeviceId(data.getDecDeviceId());
        manager.step = GetDeviceSubTypeStep.GET_AO_INFORMATION;
        manager.executeStep();
    }
}
