/*
 * Request that connects to the device's LAN address and sends one query frame; the given
 * UpdateCallback is handed to InternalRequest as the handler for the outcome.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 按设备广播得到的地址建立局域网连接，并发一条查询报文
 */
class BaseInfoBroadcastCallback extends InternalRequest {

    private final DeviceChannel channel;

    BaseInfoBroadcastCallback(DeviceChannel channel, UpdateCallback handler) {
        super(handler);
        this.channel = channel;
    }

    @Override
    protected Bundle execute() {
        String ip = channel.getDevice().getIP();
        int port = channel.getDevice().getPort();
        // The query is sent only after connectLan succeeds; either failure throws error 6015, and
        // success returns an empty Bundle.
        if (!channel.connectLan(ip, port) || !channel.sendLan(channel.buildQueryMessage())) {
            throw new MSmartError(6015);
        }
        return new Bundle();
    }
}
