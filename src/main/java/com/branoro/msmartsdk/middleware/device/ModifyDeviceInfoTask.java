/*
 * Sends the new name and description to the cloud in the background. Once the check passes, it
 * writes the same values to the local device row, and ListenerTask reports the outcome.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 修改设备名称与描述，云端成功后更新本地
 */
class ModifyDeviceInfoTask extends ListenerTask {

    private final MSmartDeviceManagerImpl manager;
    private final String deviceId;
    private final String deviceName;
    private final String description;

    ModifyDeviceInfoTask(MSmartDeviceManagerImpl manager, String deviceId, String deviceName, String description,
                         MSmartListener listener) {
        super(listener);
        this.manager = manager;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.description = description;
    }

    @Override
    protected void request() {
        // If the check throws, the local row keeps its old name and description.
        SyncRequest.check(new DeviceAPI().modifyApplianceInfo(deviceId, deviceName, description));
        manager.getDeviceDb().updateDeviceInfo(deviceId, deviceName, description);
    }
}
