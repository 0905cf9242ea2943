/*
 * Deletes the device on the cloud in the background and then removes its local row by the stored
 * SN. After that, on the main thread, it takes the device offline through the manager before the
 * listener hears of success.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 云端删除设备后从本地删除，并关闭它的通道
 */
class DeleteDeviceTask extends ListenerTask {

    private final MSmartDeviceManagerImpl manager;
    private final String deviceId;
    /**
     * Written in request and read in onRequestDone. It stays null when the device had no local
     * row, which skips the offline step.
     */
    private DataDevice device;

    DeleteDeviceTask(MSmartDeviceManagerImpl manager, String deviceId, MSmartListener listener) {
        super(listener);
        this.manager = manager;
        this.deviceId = deviceId;
    }

    @Override
    protected void request() {
        // If the cloud check throws, nothing local is touched and ListenerTask reports the error.
        SyncRequest.check(new DeviceAPI().deleteAppliance(deviceId));
        device = manager.getDeviceDb().queryDeviceByDeviceId(deviceId);
        if (device != null) {
            manager.getDeviceDb().deleteDeviceByDeviceSN(device.getSN());
        }
    }

    @Override
    protected void onRequestDone() {
        if (device != null) {
            manager.makeWanDeviceOffline(device, false);
        }
    }
}
