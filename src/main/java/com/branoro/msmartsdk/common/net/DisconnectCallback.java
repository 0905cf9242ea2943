/*
 * Handler for a LAN disconnect: onSuccess passes the sn, ip and port stored in the Bundle to the
 * channel's listener when one is set, and failures are ignored.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 局域网连接断开：通知监听者
 */
class DisconnectCallback implements InternalHandleInterface {

    private final DeviceChannel channel;

    DisconnectCallback(DeviceChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onSuccess(Bundle data) {
        if (channel.listener != null) {
            channel.listener.onDisconnected(data.getString("sn"), data.getString("ip"), data.getInt("port"));
        }
    }

    @Override
    public void onFailure(MSmartError error) {
    }
}
