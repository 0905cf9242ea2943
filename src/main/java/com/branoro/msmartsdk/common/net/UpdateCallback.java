/*
 * Handler that ignores success and, on failure, posts a CreateDeviceChannelEvent marked
 * unsuccessful for the channel's device on the default EventBus.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;

import de.greenrobot.event.EventBus;

/**
 * 局域网连接失败时告知设备通道建立失败；成功由连接回调告知
 */
class UpdateCallback implements InternalHandleInterface {

    private final DeviceChannel channel;

    UpdateCallback(DeviceChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onSuccess(Bundle data) {
    }

    @Override
    public void onFailure(MSmartError error) {
        EventBus.getDefault().post(new CreateDeviceChannelEvent(false, channel.getDevice()));
    }
}
