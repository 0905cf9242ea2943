/*
 * Collects LAN devices from BroadcastManager replies into a map keyed by SN. After a fixed delay
 * on the main thread, run unregisters and delivers the collected list once.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广播三次收集局域网内的全部已配置设备，结束后一次交给调用者
 */
class GetConfiguredDeviceListTask implements RequestCallback<Bundle>, Runnable {

    private static final int INTERVAL = 2000;
    private static final int TIMES = 3;

    private final MSmartDeviceManagerImpl manager;
    private final MSmartListListener listener;
    /**
     * The LinkedHashMap keeps first-seen order. A second reply from the same SN replaces that
     * device's map but keeps its position.
     */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();

    GetConfiguredDeviceListTask(MSmartDeviceManagerImpl manager, MSmartListListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    void execute() {
        BroadcastManager.getInstance().registerListener(this, INTERVAL, TIMES, null);
        // run fires INTERVAL * TIMES = 2000 * 3 = 6000 ms later on the main looper, however many
        // replies arrived. With no replies, the listener gets an empty list.
        new Handler(Looper.getMainLooper()).postDelayed(this, INTERVAL * TIMES);
    }

    @Override
    public void run() {
        BroadcastManager.getInstance().unregisterListener(this);
        // A copy of the values is handed over, so later puts cannot change the list the caller
        // received.
        listener.onComplete(new ArrayList<Map<String, Object>>(devices.values()));
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        devices.put(device.getSN(), Util.convertDataDeviceToMap(device, manager.getDeviceDb().queryDeviceBySN(device.getSN()) != null));
    }

    /**
     * Broadcast failures are ignored, and the timed run still delivers whatever was collected.
     */
    @Override
    public void onFailure(MSmartError error) {
    }
}
