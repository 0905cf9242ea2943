/*
 * Accumulates LAN devices by SN and, on each reply, hands the listener a fresh list of every
 * device found so far. Each device is flagged by whether its SN is stored locally.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 局域网内发现的设备(按SN去重)，每发现一次就把目前的全部设备交给调用者
 */
class ScanDeviceInWifiCallback implements RequestCallback<Bundle> {

    private final MSmartDeviceManagerImpl manager;
    private final MSmartListListener listener;
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();

    ScanDeviceInWifiCallback(MSmartDeviceManagerImpl manager, MSmartListListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        // Replies A, B, A give the lists [A], [A, B] and [A, B]; the last has A's map refreshed
        // but its position kept.
        devices.put(device.getSN(), Util.convertDataDeviceToMap(device, manager.getDeviceDb().queryDeviceBySN(device.getSN()) != null));
        // A new ArrayList on every call keeps lists already delivered from changing as more
        // devices arrive.
        listener.onComplete(new ArrayList<Map<String, Object>>(devices.values()));
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
