/*
 * Runs LAN device discovery for any number of listeners at once. Each registerListener call queues
 * a Registration on the main-thread handler. Each run of a Registration sends one discover packet
 * through a ChannelBroadCast that is created on first use, then reschedules itself until its count
 * runs out. Replies arrive in onReceive, are parsed into a DataDevice and posted to the main
 * thread, where dispatch hands them to every registration whose filter matches. The mRegistrations
 * lock also guards the channel, which is closed when the last listener goes and rebuilt on the
 * next send.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.ChannelBroadCast;
import com.branoro.msmartsdk.common.net.IReceiver;
import com.branoro.msmartsdk.common.net.IResult;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网设备发现：按各监听的间隔发送UDP发现报文(0x007A)，设备以0x807A应答，
 * 应答body为 IP(4) | 端口(2) | SN长度(1) | SN | 热点名长度(1) | 热点名，报文头带设备类型、ID、协议版本与子类型。
 * 广播地址与端口取自系统属性 msmartsdk.broadcast.host / msmartsdk.broadcast.port
 */
public class BroadcastManager implements IReceiver {

    public static final String PROPERTY_BROADCAST_HOST = "msmartsdk.broadcast.host";
    public static final String PROPERTY_BROADCAST_PORT = "msmartsdk.broadcast.port";
    private static final String TAG = "BroadcastManager";
    private static final short MESSAGE_DISCOVER = 0x007A;
    /**
     * The reply type is the discover type with its top bit set: 0x8000 | 0x007A.
     */
    private static final short MESSAGE_DISCOVER_RESPONSE = (short) 0x807A;

    /**
     * Replaced by create, which releases the previous instance first. getInstance returns null
     * until create has run.
     */
    private static BroadcastManager sInstance;

    /**
     * Registrations run here and dispatch runs here, so found and remainingTimes are only touched
     * from the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new ArrayList<Registration>();
    /**
     * Created on the first send and closed when no registrations remain. It is guarded by
     * mRegistrations.
     */
    private ChannelBroadCast mChannel;

    private BroadcastManager(Context context) {
    }

    public static synchronized void create(Context context) {
        if (sInstance != null) {
            sInstance.release();
        }
        sInstance = new BroadcastManager(context);
    }

    public static synchronized BroadcastManager getInstance() {
        return sInstance;
    }

    /**
     * 每interval毫秒广播一次，共times次；收到符合filter(可为null)的设备即回调，
     * 全部广播发出后仍未发现设备时以失败结束
     */
    public void registerListener(RequestCallback<Bundle> listener, int interval, int times, BroadcastFilter filter) {
        if (listener == null) {
            return;
        }
        // Any earlier registration of the same listener is removed first, so registering again
        // restarts its count instead of running two schedules.
        unregisterListener(listener);
        Registration registration = new Registration(listener, interval, times, filter);
        synchronized (mRegistrations) {
            mRegistrations.add(registration);
        }
        // Posted rather than run directly, so the first discover packet goes out on the main
        // thread's next turn.
        mHandler.post(registration);
    }

    public void unregisterListener(RequestCallback<Bundle> listener) {
        synchronized (mRegistrations) {
            // Iterates over a copy so matching entries can be removed from the live list.
            for (Registration registration : new ArrayList<Registration>(mRegistrations)) {
                if (registration.listener == listener) {
                    mRegistrations.remove(registration);
                    mHandler.removeCallbacks(registration);
                }
            }
            // With no listeners left the channel is closed. sendDiscover builds a new one when
            // discovery starts again.
            if (mRegistrations.isEmpty() && mChannel != null) {
                mChannel.uninit();
                mChannel = null;
            }
        }
    }

    /**
     * Drops all registrations without calling their listeners and closes the channel. Only create
     * calls it, when this instance is replaced.
     */
    private void release() {
        synchronized (mRegistrations) {
            for (Registration registration : mRegistrations) {
                mHandler.removeCallbacks(registration);
            }
            mRegistrations.clear();
            if (mChannel != null) {
                mChannel.uninit();
                mChannel = null;
            }
        }
    }

    private void sendDiscover() {
        synchronized (mRegistrations) {
            if (mChannel == null) {
                mChannel = new ChannelBroadCast();
                // The host defaults to the limited broadcast address and the port to 6445. A
                // non-numeric port property makes Integer.parseInt throw NumberFormatException.
                mChannel.init(System.getProperty(PROPERTY_BROADCAST_HOST, "255.255.255.255"),
                        Integer.parseInt(System.getProperty(PROPERTY_BROADCAST_PORT, "6445")));
                mChannel.setReceiver(this);
            }
        }
        final byte[] discover = Util.parcel(new DataMessageAppliances((byte) 0xFF, Util.getDeviceId(null, null),
                MESSAGE_DISCOVER), false);
        final ChannelBroadCast channel = mChannel;
        // The send runs on its own thread because Android forbids network I/O on the main thread,
        // where Registration.run calls this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                channel.send(discover);
            }
        }, TAG).start();
    }

    /**
     * 在接收线程中解析设备应答，交给主线程分发
     */
    @Override
    public int onReceive(byte[] bytes) {
        DataMessageAppliances message = Util.parse(bytes);
        // Anything that fails to parse, or is not a discover reply, is rejected with RESULT_NG.
        if (message == null || message.mMessageType != MESSAGE_DISCOVER_RESPONSE) {
            return IResult.RESULT_NG;
        }
        final DataDevice device = parseDevice(message);
        if (device == null) {
            return IResult.RESULT_NG;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(device);
            }
        });
        return IResult.RESULT_OKAY;
    }

    private static DataDevice parseDevice(DataMessageAppliances message) {
        byte[] body = message.mDataBody.toBytes();
        // The body needs at least the 4 IP bytes, 2 port bytes, the SN length byte and the
        // hotspot-name length byte.
        if (body.length < 8) {
            return null;
        }
        int snLength = body[6] & 0xFF;
        // The first check keeps the name-length byte in range before it is read. For example, with
        // an SN length of 3 the body needs at least 11 bytes: the SN is bytes 7 to 9, the name
        // length is byte 10 and the name starts at byte 11.
        if (body.length < 8 + snLength || body.length < 8 + snLength + (body[7 + snLength] & 0xFF)) {
            return null;
        }
        DataDevice device = new DataDevice();
        device.setIP((body[0] & 0xFF) + "." + (body[1] & 0xFF) + "." + (body[2] & 0xFF) + "." + (body[3] & 0xFF));
        // The port is big-endian: bytes 0x1F, 0x90 give 8080.
        device.setPort(((body[4] & 0xFF) << 8) | (body[5] & 0xFF));
        // Both strings are decoded with the platform default charset.
        device.setSN(new String(body, 7, snLength));
        device.setSSID(new String(body, 8 + snLength, body[7 + snLength] & 0xFF));
        device.setType(message.mDeviceType);
        device.setDeviceId(Util.hexToDecString(message.mDeviceID));
        device.setProtocolVersion(message.mDeviceProtocol);
        device.setSubType(message.mDeviceSubType);
        device.setActivateStatus(device.isFormalDeviceId());
        return device;
    }

    private void dispatch(DataDevice device) {
        List<Registration> registrations;
        synchronized (mRegistrations) {
            // A snapshot is used because a listener may unregister itself inside onComplete, as
            // FindDeviceBroadcastCallback and RouterFindCallback do.
            registrations = new ArrayList<Registration>(mRegistrations);
        }
        for (Registration registration : registrations) {
            if (registration.filter == null || registration.filter.match(device)) {
                // Setting found suppresses this registration's failure report when its count runs
                // out.
                registration.found = true;
                Bundle bundle = new Bundle();
                // Each listener gets its own DataDevice, constructed from the parsed one and
                // stored under the key device.
                bundle.putSerializable("device", new DataDevice(device));
                registration.listener.onComplete(bundle);
            }
        }
    }

    /**
     * One listener's discovery schedule. run is posted to the main handler and reposts itself
     * every interval milliseconds.
     */
    private class Registration implements Runnable {
        final RequestCallback<Bundle> listener;
        final int interval;
        final BroadcastFilter filter;
        int remainingTimes;
        boolean found;

        Registration(RequestCallback<Bundle> listener, int interval, int times, BroadcastFilter filter) {
            this.listener = listener;
            this.interval = interval;
            this.remainingTimes = times;
            this.filter = filter;
        }

        @Override
        public void run() {
            // With times 3 and interval 1000, packets go out at about 0, 1000 and 2000 ms, and the
            // run at 3000 ms ends the schedule. With times 0 it ends at once without sending
            // anything.
            if (remainingTimes <= 0) {
                unregisterListener(listener);
                if (!found) {
                    LogUtils.w(TAG, "no device found : " + filter);
                    // Error 4063 is reported only when no matching device arrived during the whole
                    // schedule. Otherwise the registration ends silently.
                    listener.onFailure(new MSmartError(4063));
                }
                return;
            }
            remainingTimes--;
            sendDiscover();
            mHandler.postDelayed(this, interval);
        }
    }
}
