package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeApplianceReactivateEvent {

    private DataDevice mDevice;

    public MakeApplianceReactivateEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "MakeApplianceReactivateEvent{device=" + mDevice + "}";
    }
}
