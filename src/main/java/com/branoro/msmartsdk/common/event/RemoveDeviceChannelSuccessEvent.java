package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class RemoveDeviceChannelSuccessEvent {

    private DataDevice mDevice;

    public RemoveDeviceChannelSuccessEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDataDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "RemoveDeviceChannelSuccessEvent{device=" + mDevice + "}";
    }
}
