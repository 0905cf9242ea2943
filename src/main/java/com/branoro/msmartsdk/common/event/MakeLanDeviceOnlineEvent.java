package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeLanDeviceOnlineEvent {

    private DataDevice mDevice;

    public MakeLanDeviceOnlineEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "MakeLanDeviceOnlineEvent{device=" + mDevice + "}";
    }
}
