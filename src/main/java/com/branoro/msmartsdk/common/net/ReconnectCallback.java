/*
 * Sends the hex command text for a device id through TransportAPI.applianceTransparentSend,
 * checked by SyncRequest.check, then decodes the hex reply into bytes, feeds them to the channel
 * and returns them in a Bundle under "data".
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.models.ApplianceTransparentSendResult;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.middleware.transport.TransportAPI;

/**
 * 云端请求：经云端透传报文，设备的应答报文交给通道处理
 */
class ReconnectCallback extends InternalRequest {

    private final DeviceChannel channel;
    private final String data;
    private final String deviceId;

    ReconnectCallback(DeviceChannel channel, InternalHandleInterface handler, String data, String deviceId) {
        super(handler);
        this.channel = channel;
        this.data = data;
        this.deviceId = deviceId;
    }

    @Override
    protected Bundle execute() {
        ApplianceTransparentSendResult result = SyncRequest.check(new TransportAPI().applianceTransparentSend(data, deviceId));
        // A null result, or a null from hexStringToBytes, leaves reply null; the channel is then
        // skipped, but the Bundle still carries a null array.
        byte[] reply = result == null ? null : Util.hexStringToBytes(result.getReply());
        if (reply != null) {
            // The channel gets the reply before execute returns the Bundle to the handler.
            channel.onReceive(reply);
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", reply);
        return bundle;
    }
}
