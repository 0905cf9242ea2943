/*
 * Alarm receiver for the identify flow that chooses its action from the intent's action string.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 建立设备通道超时时删除通道后重试；等待用户在设备上确认超时时认证失败
 */
class IdentifyAlarmReceiver extends BroadcastReceiver {

    private final IdentifyManager manager;

    IdentifyAlarmReceiver(IdentifyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A channel-creation timeout sets REMOVE_DEVICE_CHANNEL and retries with code 6016. Any
        // other action ends identification through handleFailure with code 1005.
        if ("time_action_create_channel_identify".equals(intent.getAction())) {
            manager.step = IdentifyStep.REMOVE_DEVICE_CHANNEL;
            manager.retryOnError(new MSmartError(6016));
        } else {
            manager.handleFailure(new MSmartError(1005));
        }
    }
}
