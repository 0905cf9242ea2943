package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeWanDeviceOnlineEvent {

    private DataDevice mDevice;

    public MakeWanDeviceOnlineEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "MakeWanDeviceOnlineEvent{device=" + mDevice + "}";
    }
}
