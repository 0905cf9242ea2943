/*
 * Waits for a discovery reply, received while the manager is at FIND_DEVICE_IN_ROUTER, whose SN
 * matches the configured device ignoring case. It then stores that device's router address and
 * moves on to CHANNEL_IS_CREATE.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 在路由器下发现正在配置的设备(按SN)，记下它在路由器下的地址，然后建立设备通道
 */
class FindDeviceBroadcastCallback extends NewDeviceStepCallback<Bundle> {

    FindDeviceBroadcastCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.CHANNEL_IS_CREATE);
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        if (device != null && manager.currentStep == AddNewDeviceStep.FIND_DEVICE_IN_ROUTER
                && device.getSN().equalsIgnoreCase(manager.deviceInfo.getSN())) {
            // Unregistering first stops further replies and the discovery schedule, so that
            // schedule's no-device failure cannot follow this success.
            BroadcastManager.getInstance().unregisterListener(this);
            // Only the IP and port are taken. The rest of deviceInfo still comes from the
            // discovery done on the device hotspot.
            manager.deviceInfo.setIP(device.getIP());
            manager.deviceInfo.setPort(device.getPort());
            super.onComplete(data);
        }
    }
}
