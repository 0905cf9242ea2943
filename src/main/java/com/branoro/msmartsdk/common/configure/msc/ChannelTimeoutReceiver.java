/*
 * Alarm receiver for a channel-creation timeout while adding a device by quick-connect. Whatever
 * the intent, it sets the manager's step to REMOVE_DEVICE_CHANNEL and then reports error code 6015
 * through retryOrFail.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 建立设备通道超时：删除通道后重试
 */
class ChannelTimeoutReceiver extends BroadcastReceiver {

    private final AddMSCDeviceManager manager;

    ChannelTimeoutReceiver(AddMSCDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.step = AddMSCDeviceStep.REMOVE_DEVICE_CHANNEL;
        manager.retryOrFail(new MSmartError(6015));
    }
}
