/*
 * Handles the channel-creation timeout broadcast when adding an already configured device: the
 * manager's step is set to REMOVE_DEVICE_CHANNEL and error 6016 goes to retryOrFail.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 建立设备通道超时：删除通道后重试
 */
class ChannelActionReceiver extends BroadcastReceiver {

    private final AddConfiguredDeviceManager manager;

    ChannelActionReceiver(AddConfiguredDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set first, so the manager's step is channel removal when retryOrFail runs.
        manager.step = AddConfiguredDeviceStep.REMOVE_DEVICE_CHANNEL;
        manager.retryOrFail(new MSmartError(6016));
    }
}
