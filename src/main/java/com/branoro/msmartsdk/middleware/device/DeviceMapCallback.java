/*
 * Converts the device found in a Bundle result to a map and hands it to the listener. The
 * subclasses for identification, subtype and SSID lookups reuse this conversion.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * 把结果中的设备转为Map交给调用者；本地已保存的设备isAdded为true
 */
class DeviceMapCallback implements RequestCallback<Bundle> {

    final MSmartDeviceManagerImpl manager;
    private final MSmartMapListener listener;

    DeviceMapCallback(MSmartDeviceManagerImpl manager, MSmartMapListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        // The isAdded flag is true only when the local device table already has a row with this
        // SN. A device seen on the network but never saved gives false.
        listener.onComplete(Util.convertDataDeviceToMap(device, manager.getDeviceDb().queryDeviceBySN(device.getSN()) != null));
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
