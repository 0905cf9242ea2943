/*
 * Offline event carrying the device and an in-database flag, both fixed at construction.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 设备下线；deviceInSQL为设备是否仍保存在数据库中
 */
public class DeviceOfflineEvent extends DeviceEvent {

    private boolean mDeviceInSQL;

    public DeviceOfflineEvent(DataDevice device, boolean deviceInSQL) {
        super(device);
        mDeviceInSQL = deviceInSQL;
    }

    public boolean isDeviceInSQL() {
        return mDeviceInSQL;
    }

    @Override
    public String toString() {
        // Appends to the base text, e.g. MakeWanDeviceOfflineEvent{device=...}{inSQL=false}.
        return super.toString() + "{inSQL=" + mDeviceInSQL + "}";
    }
}
