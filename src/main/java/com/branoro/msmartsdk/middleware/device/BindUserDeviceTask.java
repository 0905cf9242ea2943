/*
 * Runs in the background through ListenerTask. It looks up the device in the local device table,
 * posts the bind request to the cloud, and then records a user-device row in which the current
 * user is both the user and the owner.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUserDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 把本地的设备绑定到当前用户
 */
class BindUserDeviceTask extends ListenerTask {

    private final UserDeviceManagerImpl manager;
    private final String deviceId;

    BindUserDeviceTask(UserDeviceManagerImpl manager, String deviceId, MSmartListener listener) {
        super(listener);
        this.manager = manager;
        this.deviceId = deviceId;
    }

    @Override
    protected void request() {
        DataDevice device = manager.getDeviceDB().queryDeviceByDeviceId(deviceId);
        // A device with no local row cannot be bound. The MSmartError thrown here is caught by
        // ListenerTask and reported to the listener.
        if (device == null) {
            throw new MSmartError(4067);
        }
        // The cloud bind comes before the local insert, so if the post throws, no local
        // user-device row is written.
        SyncRequest.post(Urls.command_appliance_user_bind, manager.deviceRequest.bindAppliance(device), Void.class);
        DataUserDevice userDevice = new DataUserDevice();
        // User and owner are both the current user here, whereas ShareAnswerResponseHandler
        // records a different user under the current owner.
        userDevice.setUserId(manager.getCurrentUserId());
        userDevice.setOwnerId(manager.getCurrentUserId());
        userDevice.setDeviceId(deviceId);
        userDevice.setDeviceSN(device.getSN());
        userDevice.setDeviceName(device.getName());
        userDevice.setDeviceType(device.getType());
        userDevice.setDeviceSubType(device.getSubType());
        manager.getUserDeviceDB().insertUserDevice(userDevice);
    }
}
