/*
 * Per-device wrapper around one TCP LAN link. connectLan opens or reuses a ChannelTcp to the
 * device, with this object as its listener and receiver, and sendLan writes through it. Each
 * received frame is decrypted to read its type and id, and the raw frame is then posted as an
 * event on eventClient, as are connect and disconnect reports. updateChannel records a new address
 * and starts a request on lanClient, and releaseLanChannel clears that state again. The methods
 * that touch lanChannel, and onReceive, are synchronized on this object.
 */
package com.branoro.msmartsdk.common.net;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataHeaderAppliances;
import com.branoro.msmartsdk.common.utils.BodyManager;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceChannel implements IDataHeaderAppliances, IReceiver, OnChannelTcpListener {
    DataDevice device;
    private Context context;
    private ChannelTcp lanChannel;
    AtomicReference<DataMessageAppliances> lastMessage = new AtomicReference<DataMessageAppliances>();
    /**
     * Outstanding requests; onReceive marks as received the first one whose message id matches an
     * incoming frame.
     */
    ConcurrentHashMap<Long, ConnectRouterApCallback> pendingRequests;
    OnChannelTcpListener listener;
    IReceiver receiver;
    /**
     * Id of the newest status report that was forwarded; older reports are dropped until
     * releaseLanChannel or releaseWanChannel sets it back to 0.
     */
    int lastStatusMessageId = 0;

    InternalClient lanClient;
    AtomicBoolean connected;

    private InternalClient eventClient;

    public DeviceChannel(Context context, DataDevice device, OnChannelTcpListener listener, IReceiver receiver) {
        // Keeps its own DataDevice built from the given one, with the address blank until
        // updateChannel sets it.
        this.device = new DataDevice(device);
        this.device.setIP("");
        this.device.setPort(0);
        this.listener = listener;
        this.context = context;
        this.receiver = receiver;

        this.connected = new AtomicBoolean();
        this.pendingRequests = new ConcurrentHashMap<Long, ConnectRouterApCallback>();
        this.lanClient = new InternalClient(true);
        this.eventClient = new InternalClient(false);
    }

    /**
     * Removes this object as receiver before dropping the reference, so the old channel no longer
     * delivers frames here; the channel is not closed at this point.
     */
    final synchronized void clearLanChannel() {
        if (lanChannel != null) {
            lanChannel.setReceiver(null);
            lanChannel = null;
        }
    }

    /**
     * The raw received bytes, not the decrypted message, go into the bundle under the key data for
     * ReceiveCallback.
     */
    private void postToCallback(byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        eventClient.execute(context, new EventTask(this, new ReceiveCallback(this), bundle));
    }

    final synchronized boolean isLanChannelMatch(String host, int port) {
        // True only for an existing channel to the same host and port whose socket is still
        // connected.
        return lanChannel != null && lanChannel.match(host, port) && lanChannel.isOk();
    }

    /**
     * Connects only when the current channel is missing, points elsewhere or is down, and reuses
     * the ChannelTcp object when one exists. On failure it releases the LAN state, which also
     * cancels LAN requests and clears the device address, and returns false; on success this
     * object becomes the receiver.
     */
    final synchronized boolean connectLan(String host, int port) {
        boolean ok = true;
        if (!isLanChannelMatch(host, port)) {
            if (lanChannel == null) {
                lanChannel = new ChannelTcp(getDevice().getSN(), this);
            }
            if (lanChannel.init(host, port) != IResult.RESULT_OKAY) {
                LogUtils.e("DeviceChannel", "create lan channel failed: IP = " + host + " | Port = " + port + " | sn = " + getDevice().getSN());
                releaseLanChannel();
                ok = false;
            } else {
                LogUtils.d("DeviceChannel", "create lan channel success: IP = " + host + " | Port = " + port + " | sn = " + getDevice().getSN());
            }
            // After a failure releaseLanChannel has already set lanChannel to null, so only a
            // channel that connected reaches this point.
            if (lanChannel != null) {
                lanChannel.setReceiver(ok ? this : null);
            }
        }
        return ok;
    }

    final synchronized boolean sendLan(byte[] arrayOfByte) {
        // False when there is no channel, or when its send did not return RESULT_OKAY, which
        // includes a socket that is not connected.
        boolean ok = false;
        if (lanChannel == null) {
            LogUtils.d("DeviceChannel", "send lan data failed: channel is null");
        } else {
            if (lanChannel.send(arrayOfByte) == IResult.RESULT_OKAY) {
                ok = true;
            }
        }
        return ok;
    }

    final byte[] buildQueryMessage() {
        return Util.parcel(new DataMessageAppliances(getDevice().getType(), getDevice().getHexDeviceId(), (short) 123).setDataBody(new DataBodyNetAppliances()), true);
    }

    public synchronized DataDevice getDevice() {
        return device;
    }

    public InternalRequest getLanRequest(InternalHandleInterface callback, int arg1, int arg2, byte[] data) {
        return new FailureResetCallback(this, callback, arg1, arg2, data);
    }

    public InternalRequest getWanRequest(InternalHandleInterface callback, String data) {
        return new ReconnectCallback(this, callback, data, getDevice().getDecDeviceId());
    }

    @Override
    public void onConnected(String sn, String ip, int port) {
        // The connect event is posted only while connected is false, and this sets it to true, so
        // a second call posts nothing while the flag stays true.
        if (!connected.get()) {
            connected.set(true);
            Bundle bundle = new Bundle();
            bundle.putString("sn", sn);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);
            eventClient.execute(context, new EventTask(this, new ConnectCallback(this), bundle));
        }
    }

    @Override
    public void onDisconnected(String sn, String ip, int port) {
        // Posted on every disconnect report, including the one ChannelTcp makes after five failed
        // connect attempts.
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("ip", ip);
        bundle.putInt("port", port);
        eventClient.execute(context, new EventTask(this, new DisconnectCallback(this), bundle));
    }

    @Override
    public synchronized int onReceive(byte[] bytes) {
        // Returns RESULT_OKAY for any frame that decrypts, whatever its type, and RESULT_NG for
        // null or undecryptable bytes.
        int ret = IResult.RESULT_NG;
        if (bytes == null) {
            LogUtils.e("DeviceChannel", "receive bytes invalid ");
        } else {
            SecurityUtils securityUtils = new SecurityUtils();
            DataMessageAppliances message = securityUtils.getLanDecrypt(bytes);
            if (message == null) {
                LogUtils.e("DeviceChannel", "onReceive parse bytes failed :" + Util.bytesToSpaceHexString(bytes));
            } else {
                switch (message.mMessageType) {
                    case -32645:
                        // ignored message type
                        break;
                    case 64:
                    case 68:
                        // device status reports, only forwarded when not older than the last one
                        LogUtils.d("Receive : " + Util.bytesToSpaceHexString(new BodyManager().parcel(message)) + "\nMessageId : " + message.mMessageId);
                        // Example: with lastStatusMessageId at 5, id 4 is dropped, while ids 5 and
                        // 6 are forwarded and 6 becomes the new floor.
                        if (message.mMessageId >= lastStatusMessageId) {
                            LogUtils.d("DeviceChannel", "report device status : messageId = " + message.mMessageId);
                            lastStatusMessageId = message.mMessageId;
                            postToCallback(bytes);
                        } else {
                            LogUtils.e("DeviceChannel", "do not report device status : messageId = " + lastStatusMessageId);
                        }
                        break;
                    case -32736:
                        LogUtils.d("Receive : " + Util.bytesToSpaceHexString(new BodyManager().parcel(message)) + "\nMessageId : " + message.mMessageId);
                        // Only the first pending request with this id is marked, and the frame is
                        // forwarded whether or not any request matches.
                        for (ConnectRouterApCallback connectRouterApCallback : pendingRequests.values()) {
                            long id = connectRouterApCallback.getMessageId();
                            if (id == message.mMessageId) {
                                connectRouterApCallback.getReceived().set(true);
                                break;
                            }
                        }
                        postToCallback(bytes);
                        break;
                    default:
                        LogUtils.d("Receive : " + Util.bytesToSpaceHexString(new BodyManager().parcel(message)) + "\nMessageId : " + message.mMessageId);
                        for (ConnectRouterApCallback connectRouterApCallback : pendingRequests.values()) {
                            long id = connectRouterApCallback.getMessageId();
                            if (id == message.mMessageId) {
                                connectRouterApCallback.getReceived().set(true);
                                break;
                            }
                        }
                        postToCallback(bytes);
                        break;
                }
                ret = IResult.RESULT_OKAY;
            }
        }
        return ret;
    }

    public void release() {
        releaseLanChannel();
        releaseWanChannel();
    }

    /**
     * Cancels LAN requests before dropping the channel, then clears pending requests, the status
     * floor and the device address, so a later updateChannel is not skipped as a match.
     */
    public void releaseLanChannel() {
        lanClient.cancelAllRequests();
        clearLanChannel();
        pendingRequests.clear();
        lastMessage.set(null);
        lastStatusMessageId = 0;
        getDevice().setIP("");
        getDevice().setPort(0);
        LogUtils.d("DeviceChannel", "release lan channel : sn = " + getDevice().getSN() + " | device: " + getDevice().toString());
    }

    public void releaseWanChannel() {
        // Only resets the status floor and logs.
        lastStatusMessageId = 0;
        LogUtils.d("DeviceChannel", "release wan channel : sn = " + getDevice().getSN() + " | device: " + getDevice().toString());
    }

    public void updateChannel(String host, int port) {
        // Skipped when a live channel already uses this host and port; otherwise it records the
        // address and replaces any running LAN request with a BaseInfoBroadcastCallback that
        // reports through UpdateCallback.
        if (!isLanChannelMatch(host, port)) {
            // Do not update host IP if they are the same.
            getDevice().setIP(host);
            getDevice().setPort(port);
            lanClient.cancelAllRequests();
            lanClient.execute(context, new BaseInfoBroadcastCallback(this, new UpdateCallback(this)));
        }
    }
}
