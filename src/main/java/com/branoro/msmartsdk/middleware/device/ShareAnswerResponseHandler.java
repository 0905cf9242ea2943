/*
 * Handles the cloud reply to a share answer. After a successful reply, an accepted answer adds a
 * local user-device row that links the applicant to the device, with the current user as owner.
 * The listener then completes whether or not the answer was accepted, and cloud failures go
 * through Util.callOnFailure with nothing written.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUserDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListener;

import java.lang.reflect.Type;

/**
 * 同意分享后记下申请人可使用该设备，主人为当前用户
 */
class ShareAnswerResponseHandler extends ValidCallBack<Void> {

    private final UserDeviceManagerImpl manager;
    private final boolean accept;
    private final String userId;
    private final String deviceId;
    private final MSmartListener listener;

    ShareAnswerResponseHandler(UserDeviceManagerImpl manager, Type type, boolean accept, String userId,
                               String deviceId, MSmartListener listener) {
        super(type);
        this.manager = manager;
        this.accept = accept;
        this.userId = userId;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    protected void onResponse(Void data) {
        if (accept) {
            // Device details come from the local device table. When no row exists, the user-device
            // row is still inserted with the ids, but with no SN, name or types.
            DataDevice device = manager.getDeviceDB().queryDeviceByDeviceId(deviceId);
            DataUserDevice userDevice = new DataUserDevice();
            // userId has to be numeric text, because Long.valueOf throws NumberFormatException
            // otherwise.
            userDevice.setUserId(Long.valueOf(userId));
            userDevice.setDeviceId(deviceId);
            userDevice.setOwnerId(manager.getCurrentUserId());
            if (device != null) {
                userDevice.setDeviceSN(device.getSN());
                userDevice.setDeviceName(device.getName());
                userDevice.setDeviceType(device.getType());
                userDevice.setDeviceSubType(device.getSubType());
            }
            manager.getUserDeviceDB().insertUserDevice(userDevice);
        }
        // A refusal changes nothing locally and still reports success.
        listener.onComplete();
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
