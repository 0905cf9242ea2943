/*
 * Base event carrying one device, fixed at construction.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 关于一台设备的事件
 */
public class DeviceEvent {

    private DataDevice mDevice;

    public DeviceEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, e.g. MakeLanDeviceOnlineEvent{device=...}.
        return getClass().getSimpleName() + "{device=" + mDevice + "}";
    }
}
