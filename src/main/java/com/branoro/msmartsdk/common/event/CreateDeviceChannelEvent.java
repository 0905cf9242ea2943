/*
 * Result of creating a channel to a device: a success flag plus the device, both fixed at
 * construction.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class CreateDeviceChannelEvent {

    private boolean mSuccess;
    private DataDevice mDevice;

    public CreateDeviceChannelEvent(boolean success, DataDevice device) {
        mSuccess = success;
        mDevice = device;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public DataDevice getDataDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        // Embeds DataDevice.toString, or the text null when no device was given.
        return "CreateDeviceChannelEvent{success=" + mSuccess + ", device=" + mDevice + "}";
    }
}
