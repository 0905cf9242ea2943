package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class RemoveDeviceChannelEvent {

    private DataDevice mDevice;

    public RemoveDeviceChannelEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDataDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "RemoveDeviceChannelEvent{device=" + mDevice + "}";
    }
}
