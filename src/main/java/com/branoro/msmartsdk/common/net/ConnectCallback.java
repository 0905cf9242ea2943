/*
 * Handler for a LAN connect result: on success it gives the channel's optional listener the sn, ip
 * and port from the Bundle, then posts a successful CreateDeviceChannelEvent on the default
 * EventBus.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;

import de.greenrobot.event.EventBus;

/**
 * 局域网连接建立：通知监听者，并告知设备通道已建立
 */
class ConnectCallback implements InternalHandleInterface {

    private final DeviceChannel channel;

    ConnectCallback(DeviceChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onSuccess(Bundle data) {
        if (channel.listener != null) {
            channel.listener.onConnected(data.getString("sn"), data.getString("ip"), data.getInt("port"));
        }
        // Posted whether or not a listener is set.
        EventBus.getDefault().post(new CreateDeviceChannelEvent(true, channel.getDevice()));
    }

    @Override
    public void onFailure(MSmartError error) {
    }
}
