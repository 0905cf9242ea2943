/*
 * Listens for device broadcasts while a device is being identified. The first non-null device seen
 * during FIND_DEVICE_IN_ROUTER is stored on the IdentifyManager, a DeviceChannel to its IP and
 * port is set up, and runStep continues with WRITE_DEVICE_ID. Any failure goes to the manager's
 * retryOnError.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.DeviceChannel;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * 在路由器下发现要认证的设备(只处理第一次)，建立与它的局域网通道后写设备ID
 */
class FindDeviceCallback implements RequestCallback<Bundle> {

    private final IdentifyManager manager;

    FindDeviceCallback(IdentifyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        // A bundle without a device is ignored. Once the step has moved past
        // FIND_DEVICE_IN_ROUTER, later broadcasts also do nothing, even if one arrives before
        // unregistering takes effect.
        if (device != null && manager.step == IdentifyStep.FIND_DEVICE_IN_ROUTER) {
            BroadcastManager.getInstance().unregisterListener(this);
            manager.device = device;
            manager.deviceChannel = new DeviceChannel(MSmartSDK.getInstance().getAppContext(), device, manager, manager);
            manager.deviceChannel.updateChannel(device.getIP(), device.getPort());
            manager.step = IdentifyStep.WRITE_DEVICE_ID;
            manager.runStep();
        }
    }

    @Override
    public void onFailure(MSmartError error) {
        manager.retryOnError(error);
    }
}
