/*
 * Handler that passes the data byte array from the Bundle to the channel's receiver when one is
 * set; failures are ignored.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 收到的报文交给通道的接收者
 */
class ReceiveCallback implements InternalHandleInterface {

    private final DeviceChannel channel;

    ReceiveCallback(DeviceChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onSuccess(Bundle data) {
        if (channel.receiver != null) {
            channel.receiver.onReceive(data.getByteArray("data"));
        }
    }

    @Override
    public void onFailure(MSmartError error) {
    }
}
