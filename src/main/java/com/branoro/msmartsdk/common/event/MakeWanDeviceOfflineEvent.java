package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeWanDeviceOfflineEvent {

    private DataDevice mDevice;
    private boolean mDeviceInSQL;

    public MakeWanDeviceOfflineEvent(DataDevice device, boolean deviceInSQL) {
        mDevice = device;
        mDeviceInSQL = deviceInSQL;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    /**
     * 设备是否仍保存在数据库中
     */
    public boolean isDeviceInSQL() {
        return mDeviceInSQL;
    }

    @Override
    public String toString() {
        return "MakeWanDeviceOfflineEvent{device=" + mDevice + ", inSQL=" + mDeviceInSQL + "}";
    }
}
