/*
 * Takes the device info from a discovery reply received on the device hotspot, stores it in
 * deviceInfo and advances to WRITE_DEVICE_ID.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 在设备热点下广播得到设备信息(只处理第一次)
 */
class BaseInfoBroadcastCallback extends NewDeviceStepCallback<Bundle> {

    BaseInfoBroadcastCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.WRITE_DEVICE_ID);
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        // Only the first reply counts, because advancing moves currentStep away from
        // GET_BASE_INFORMATION. Null devices and any later replies are ignored.
        if (device != null && manager.currentStep == AddNewDeviceStep.GET_BASE_INFORMATION) {
            manager.deviceInfo = device;
            super.onComplete(data);
        }
    }
}
