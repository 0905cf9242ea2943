/*
 * Registers a pending reply record in the channel's pendingRequests before sending, then polls its
 * received flag every 20 ms until it flips, the task is cancelled, or timeout milliseconds pass;
 * the finally block removes the record on every exit path.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;
import android.os.SystemClock;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 局域网请求：未连接时先按设备地址连接，发送报文并等待同一消息ID的应答，超时或发送失败时复位局域网通道
 */
class FailureResetCallback extends InternalRequest {

    private final DeviceChannel channel;
    private final int timeout;
    private final int messageId;
    private final byte[] data;

    FailureResetCallback(DeviceChannel channel, InternalHandleInterface handler, int timeout, int messageId, byte[] data) {
        super(handler);
        this.channel = channel;
        this.timeout = timeout;
        this.messageId = messageId;
        this.data = data;
    }

    @Override
    protected Bundle execute() {
        // Only the low 16 bits identify the reply, so an id of -1 becomes 65535.
        ConnectRouterApCallback pending = new ConnectRouterApCallback(messageId & 0xFFFF);
        // The elapsed-time clock sits above the 16-bit id, so requests that reuse an id at
        // different milliseconds get different keys; at 1000 ms with id 5 the key is 65536005.
        long key = SystemClock.elapsedRealtime() * 65536 + (messageId & 0xFFFF);
        channel.pendingRequests.put(key, pending);
        try {
            DataDevice device = channel.getDevice();
            if (!channel.connectLan(device.getIP(), device.getPort()) || !channel.sendLan(data)) {
                channel.releaseLanChannel();
                throw new MSmartError(4056);
            }
            long deadline = System.currentTimeMillis() + timeout;
            while (!pending.getReceived().get()) {
                // Cancellation returns null without releasing the channel.
                if (isCancelled()) {
                    return null;
                }
                if (System.currentTimeMillis() > deadline) {
                    channel.releaseLanChannel();
                    throw new MSmartError(1005);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt is reported with the same code as a timeout, but the channel is
                    // not released.
                    throw new MSmartError(1005);
                }
            }
            Bundle result = new Bundle();
            result.putInt("messageId", messageId);
            return result;
        } finally {
            channel.pendingRequests.remove(key);
        }
    }
}
