/*
 * Keeps one DeviceChannel per device serial number for the current family and routes appliance
 * data through those channels. It tracks each device's LAN and WAN online flags both in memory and
 * in the device database. initialize() must run first: it sets the context, the request client and
 * the encryption helper, and builds the channel map. After that, EventBus events and TCP callbacks
 * update the flags, and a status notification is posted whenever a device's overall online state
 * flips. Outgoing data is encrypted for LAN or WAN and sent through the matching channel, while
 * incoming frames are parsed and passed to dataResponseListener together with the decimal device
 * id and message id.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.event.MakeApplianceReactivateEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.PushApplianceStatusReportEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelSuccessEvent;
import com.branoro.msmartsdk.common.event.WifiConnectivityChangeEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.DeviceChannel;
import com.branoro.msmartsdk.common.net.IReceiver;
import com.branoro.msmartsdk.common.net.OnChannelTcpListener;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BodyManager;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.plugin.TransportUtil;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransportManager implements IReceiver, OnChannelTcpListener, ITransportManager {
    private static final String TAG = "TransportManager";

    /**
     * Keyed by serial number and null until initDeviceChannels runs; each Wi-Fi reconnect replaces
     * it with a fresh map.
     */
    ConcurrentHashMap<String, DeviceChannel> deviceChannels;
    private Context context;

    private InternalClient internalClient;

    /**
     * Receives both the failures reported by sendDataMessage and every parsed incoming message
     * from dispatchReceivedData.
     */
    MSmartMapListener dataResponseListener;

    private RequestCallback<Bundle> broadcastListener;

    private SecurityUtils securityUtils;

    /**
     * Loads the current family's devices and marks every one LAN and WAN offline, both in the
     * database and on the objects. It creates a channel for every device, activated or not, with
     * this instance as both receiver and TCP listener. Only activated devices are synced. For
     * example, 3 devices with 2 activated give 3 channels and a DeviceSyncRequest carrying 2
     * decimal ids. An empty family gives an empty map and sends no request.
     */
    private void initDeviceChannels() {
        List<DataDevice> data = queryAllDevices();
        List<String> deviceIdList = new ArrayList<>();
        for (DataDevice device : data) {
            getDeviceDB().updateWanOnlineStatus(device.getSN(), false);
            getDeviceDB().updateLanOnlineStatus(device.getSN(), false);
            device.setWanOnlineStatus(false);
            device.setLanOnlineStatus(false);
            if (device.isActivated()) {
                deviceIdList.add(device.getDecDeviceId());
            }
        }

        deviceChannels = new ConcurrentHashMap<String, DeviceChannel>();
        for (DataDevice device : data) {
            deviceChannels.put(device.getSN(), new DeviceChannel(context, device, this, this));
        }
        if (deviceIdList.size() > 0) {
            // DeviceListCallback gets the same device list that was just reset, so sync results
            // can be applied to those objects.
            DeviceSyncRequest request = new DeviceSyncRequest(this, deviceIdList, new DeviceListCallback(TransportManager.this, data));
            internalClient.execute(context, request);
        }
    }

    private void postStatusNotification(int code, Map<String, Object> value) {
        // The notification is routed through the SDK singleton's transport manager rather than
        // being called on this instance directly.
        MSmartSDK.getInstance().getTransportManager().notifyStatus(code, value);
    }

    /**
     * Does nothing for an unknown serial number. The previous decimal id must be read before
     * setDeviceId overwrites it, because that old value is needed for TransportUtil's remapping
     * and for the 6006 notification's preDeviceId.
     */
    private void updateDeviceId2(String sn, String deviceId) {
        if (deviceChannels.containsKey(sn)) {
            DeviceChannel channel = deviceChannels.get(sn);
            String preDeviceId = channel.getDevice().getDecDeviceId();
            channel.getDevice().setDeviceId(deviceId);
            getDeviceDB().updateDeviceId(sn, deviceId);

            TransportUtil.updateMapDeviceId(deviceId, preDeviceId);

            HashMap<String, Object> onMapChangeValue = new HashMap<>();
            onMapChangeValue.put("preDeviceId", preDeviceId);
            onMapChangeValue.put("curDeviceId", deviceId);
            postStatusNotification(6006, onMapChangeValue);
            LogUtils.i(TAG, "update deviceId sn=" + sn + " from deviceId = " + preDeviceId + " | to deviceId =" + channel.getDevice().getDecDeviceId());
        }
    }

    /**
     * Finds the channel by scanning and comparing serial numbers rather than by map lookup, and
     * stops at the first match. An unknown serial number changes neither memory nor the database.
     */
    private void updateChannelActivateStatus(String sn, boolean isActivate) {
        for (DeviceChannel channel : deviceChannels.values()) {
            if (channel.getDevice().getSN().equals(sn)) {
                channel.getDevice().setActivateStatus(isActivate);
                getDeviceDB().updateActivateStatus(sn, isActivate);
                LogUtils.i(TAG, "update activated status : sn = " + sn + " | isActivated = " + isActivate);
                break;
            }
        }
    }

    /**
     * The database row is always updated, but isOnline() is sampled before and after the change. A
     * notification goes out only when that combined state flips: 6000 when it becomes true and
     * 6001 when it becomes false. A LAN change that leaves isOnline() unchanged therefore posts
     * nothing. forceUploadOnlineStatus is only forwarded into the map built by
     * Util.convertDataDeviceToMap.
     */
    private void updateLanOnlineStatus2(String sn, boolean onlineStatus, boolean forceUploadOnlineStatus) {
        if (deviceChannels.containsKey(sn)) {
            DeviceChannel channel = deviceChannels.get(sn);
            boolean preValue = channel.getDevice().isOnline();
            channel.getDevice().setLanOnlineStatus(onlineStatus);
            getDeviceDB().updateLanOnlineStatus(sn, onlineStatus);
            LogUtils.i(TAG, "update lan online status  " + "sn = " + sn + " | isLanOnline = " + onlineStatus);
            boolean curValue = channel.getDevice().isOnline();
            if (preValue != curValue) {
                LogUtils.i(TAG, "update lan online status and notify  isOnline = " + curValue);
                postStatusNotification(curValue ? 6000
                        : 6001, Util.convertDataDeviceToMap(channel.getDevice(), forceUploadOnlineStatus));
            }
        }
    }

    /**
     * Mirrors updateLanOnlineStatus2 for the WAN flag, with the same before-and-after isOnline()
     * comparison deciding whether 6000 or 6001 is posted.
     */
    private void updateWanOnlineStatus2(String sn, boolean onlineStatus, boolean forceUploadOnlineStatus) {
        if (deviceChannels.containsKey(sn)) {
            DeviceChannel channel = deviceChannels.get(sn);
            boolean preValue = channel.getDevice().isOnline();
            channel.getDevice().setWanOnlineStatus(onlineStatus);
            getDeviceDB().updateWanOnlineStatus(sn, onlineStatus);
            LogUtils.i(TAG, "update wan online status  " + "sn = " + sn + " | isWanOnline = " + onlineStatus);
            boolean curValue = channel.getDevice().isOnline();
            if (preValue != curValue) {
                LogUtils.i(TAG, "update wan online status and notify  isOnline = " + curValue);
                postStatusNotification(curValue ? 6000
                        : 6001, Util.convertDataDeviceToMap(channel.getDevice(), forceUploadOnlineStatus));
            }
        }
    }

    // 数据透传功能
    private short sendLanData(DeviceChannel channel, byte[] data, short messageId) {
        // Uses the caller's messageId when it is nonzero, otherwise one value from
        // SecurityUtils.getMessageId() for the frame, the awaited reply and the return value.
        short id = messageId == 0 ? SecurityUtils.getMessageId() : messageId;
        // The LAN frame is encrypted with the device's decimal id, the constant 32 and the chosen
        // id. The reply is handled by a LanResponseCallback that points back to this manager.
        byte[] sendData = securityUtils.getLanEncrypt(channel.getDevice().getDecDeviceId(), (short) 32, id, data);
        internalClient.execute(context, channel.getLanRequest(new LanResponseCallback(this), 10000, id, sendData));
        return id;
    }

    /**
     * Chooses the id the same way as sendLanData, so a nonzero caller id is kept. Here the id is
     * passed only to getWanEncrypt, not to the request itself, and the encrypted payload is a
     * string rather than bytes.
     */
    private short sendWanData(DeviceChannel channel, byte[] data, short messageId) {
        short id = messageId == 0 ? SecurityUtils.getMessageId() : messageId;
        String sendData = securityUtils.getWanEncrypt(channel.getDevice().getDecDeviceId(), id, data);

        LogUtils.d(TAG, "send data by wan, encrypt data = " + sendData);
        internalClient.execute(context, channel.getWanRequest(new WanResponseCallback(TransportManager.this), sendData));

        return id;
    }

    /**
     * The null check covers calls made before initDeviceChannels has ever run, for example
     * release() without initialize(). Only the LAN side of each channel is released; the channels
     * stay in the map.
     */
    private void releaseLanChannels() {
        if (deviceChannels != null) {
            for (DeviceChannel channel : deviceChannels.values()) {
                channel.releaseLanChannel();
            }
        }
    }

    /**
     * Unregistering first means repeated Wi-Fi connect events replace the listener instead of
     * leaving an earlier one registered alongside the new one.
     */
    private void registerBroadcast() {
        LogUtils.d(TAG, "start register Broadcast");
        unregisterBroadcast();
        broadcastListener = new BroadcastResponseListener(this);
        BroadcastManager.getInstance().registerListener(broadcastListener, 6000, Integer.MAX_VALUE, null);
    }

    private void unregisterBroadcast() {
        LogUtils.d(TAG, "unregister Broadcast");
        BroadcastManager.getInstance().unregisterListener(broadcastListener);
    }

    /**
     * Falls back to DataFamily.INVALID_FAMILY_ID when no family is stored. The cast requires that
     * the stored preference value is a Long.
     */
    private Long getCurrentFamilyId() {
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                Const.SP_KEY_CURRENT_FAMILY_ID,
                DataFamily.INVALID_FAMILY_ID);
    }

    private List<DataDevice> queryAllDevices() {
        return getDeviceDB().queryAllDevicesByFamilyId(getCurrentFamilyId());
    }

    private EventBus getEventBus() {
        return EventBus.getDefault();
    }

    private IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    /**
     * Throws NullPointerException if MSmartSDK has no application context yet. internalClient and
     * securityUtils must exist before initDeviceChannels, which may execute a sync request.
     * Registering with EventBus activates the onEventMainThread handlers. Without Wi-Fi the
     * broadcast listener is registered later by the WifiConnectivityChangeEvent handler.
     */
    public void initialize() {
        context = MSmartSDK.getInstance().getAppContext();
        if (context == null) {
            throw new NullPointerException("MSmartSDK is not initialized !");
        }

        internalClient = new InternalClient(false);
        securityUtils = new SecurityUtils();

        getEventBus().register(this);
        if (WifiConnectivityManager.getInstance().isWifiConnected()) {
            registerBroadcast();
        }

        initDeviceChannels();
    }

    @Override
    public synchronized void onConnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp connect : sn = " + sn + " | ip = " + ip + " | port = " + port);
        updateLanOnlineStatus2(sn, true, true);
    }

    @Override
    public synchronized void onDisconnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp disconnect : sn = " + sn + " | ip = " + ip + " | port = " + port);
        updateLanOnlineStatus2(sn, false, true);
    }

    /**
     * Clears both flags without forcing the online status into the notification map, then releases
     * the channel and removes it. A later MakeLanDeviceOnlineEvent would create a new channel for
     * the same serial number.
     */
    public void onEventMainThread(MakeApplianceReactivateEvent event) {
        LogUtils.d(TAG, "receive MakeApplianceReactivateEvent : " + event.toString());
        DataDevice device = event.getDevice();
        if (deviceChannels.containsKey(device.getSN())) {
            DeviceChannel channel = deviceChannels.get(device.getSN());
            LogUtils.v(TAG, "receive MakeApplianceReactivateEvent remove device : size = " + deviceChannels.size());
            updateLanOnlineStatus2(device.getSN(), false, false);
            updateWanOnlineStatus2(device.getSN(), false, false);
            channel.release();
            deviceChannels.remove(device.getSN());
        }
    }

    /**
     * If the device is absent from the database, the LAN flag is cleared and the whole channel is
     * released, but the map entry is removed only when the event's device is not WAN online. If
     * the device is in the database, only the LAN side is released and the LAN flag is left
     * untouched here.
     */
    public void onEventMainThread(MakeLanDeviceOfflineEvent event) {
        LogUtils.d(TAG, "receive MakeLanDeviceOfflineEvent : " + event.toString());
        DataDevice device = event.getDevice();
        if (deviceChannels.containsKey(device.getSN())) {
            DeviceChannel channel = deviceChannels.get(device.getSN());
            if (!event.isDeviceInSQL()) {
                LogUtils.v(TAG, "remove device : size = " + deviceChannels.size());
                updateLanOnlineStatus2(device.getSN(), false, false);
                channel.release();
                if (!device.isWanOnline()) {
                    deviceChannels.remove(device.getSN());
                }
            } else {
                channel.releaseLanChannel();
            }
        }
    }

    /**
     * A LAN-discovered device with no channel gets one built from the event's device object. The
     * stored device adopts the event's id only when the event carries a formal id and the stored
     * one is not formal, so an existing formal id is never replaced.
     */
    public void onEventMainThread(MakeLanDeviceOnlineEvent event) {
        LogUtils.d(TAG, "receive MakeLanDeviceOnlineEvent : " + event.toString());
        DataDevice device = event.getDevice();
        String ip = device.getIP();
        int port = device.getPort();

        // 局域网发现的设备尚无通道时，先为其创建通道
        if (!deviceChannels.containsKey(device.getSN())) {
            deviceChannels.put(device.getSN(), new DeviceChannel(context, device, this, this));
        }

        DeviceChannel channel = deviceChannels.get(device.getSN());
        if (channel != null) {
            channel.updateChannel(ip, port);
            if (!channel.getDevice().isFormalDeviceId() && device.isFormalDeviceId()) {
                updateDeviceId2(device.getSN(), device.getDecDeviceId());
            }
        }
    }

    /**
     * Unlike the LAN case, a device absent from the database always loses its map entry. A device
     * still in the database keeps its channel: only the WAN side is released and the WAN flag is
     * cleared with forceUploadOnlineStatus true.
     */
    public void onEventMainThread(MakeWanDeviceOfflineEvent event) {
        LogUtils.d(TAG, "receive MakeWanDeviceOfflineEvent : " + event.toString());
        DataDevice device = event.getDevice();
        if (deviceChannels.containsKey(device.getSN())) {
            DeviceChannel channel = deviceChannels.get(device.getSN());
            if (!event.isDeviceInSQL()) {
                updateWanOnlineStatus2(device.getSN(), false, false);
                channel.release();
                deviceChannels.remove(device.getSN());
            } else {
                channel.releaseWanChannel();
                updateWanOnlineStatus2(device.getSN(), false, true);
            }
        }
    }

    /**
     * There is no channel lookup here, but both helpers do nothing for an unknown serial number,
     * so a WAN-online event for a device without a channel has no effect.
     */
    public void onEventMainThread(MakeWanDeviceOnlineEvent event) {
        LogUtils.d(TAG, "receive MakeWanDeviceOnlineEvent : " + event.toString());
        DataDevice device = event.getDevice();
        updateChannelActivateStatus(device.getSN(), device.isActivated());
        updateWanOnlineStatus2(device.getSN(), true, true);
    }

    /**
     * applianceId is compared with each channel's decimal device id, and the hex msg is converted
     * to bytes for the first matching channel only. A missing applianceId matches no channel, so
     * the push is dropped.
     */
    public void onEventMainThread(PushApplianceStatusReportEvent event) {
        LogUtils.d(TAG, "receive PushApplianceStatusReportEvent : " + event.toString());
        Map<String, Object> eventResult = event.getDataPush().getResponse();
        String applianceId = (String) eventResult.get("applianceId");
        String msg = (String) eventResult.get("msg");
        for (DeviceChannel channel : deviceChannels.values()) {
            if (channel.getDevice().getDecDeviceId().equals(applianceId)) {
                channel.onReceive(Util.hexPushStringToBytes(msg));
                break;
            }
        }
    }

    /**
     * RemoveDeviceChannelSuccessEvent is posted only after the channel has been released and
     * removed. When no channel exists for the serial number, no event is posted at all.
     */
    public void onEventMainThread(RemoveDeviceChannelEvent event) {
        LogUtils.d(TAG, "receive RemoveDeviceChannelEvent : " + event.toString());
        DataDevice dataDevice = event.getDataDevice();
        if (deviceChannels.containsKey(dataDevice.getSN())) {
            LogUtils.d(TAG, "receive RemoveDeviceChannelEvent success: " + event.getDataDevice().getName());
            deviceChannels.get(dataDevice.getSN()).release();
            deviceChannels.remove(dataDevice.getSN());
            EventBus.getDefault().post(new RemoveDeviceChannelSuccessEvent(dataDevice));
        }
    }

    /**
     * On connect, the channels are rebuilt, which marks every device offline again and starts a
     * new sync. On disconnect, only the LAN sides are released and the WAN sides are kept.
     */
    public void onEventMainThread(WifiConnectivityChangeEvent event) {
        LogUtils.d(TAG, "WifiConnectivityChangeEvent  isConnected: " + event.isConnected());
        if (event.isConnected()) {
            registerBroadcast();
            initDeviceChannels();
        } else {
            unregisterBroadcast();
            releaseLanChannels();
        }
    }

    @Override
    public int onReceive(byte[] response) {
        // The device id in the parsed frame is converted from hex to a decimal string, so it
        // matches the getDecDeviceId form used everywhere else. The message id is narrowed to
        // short. This method returns 0 in every case.
        DataMessageAppliances dataMessageAppliances = Util.parse(response);
        byte[] body = new BodyManager().parcel(dataMessageAppliances);
        dispatchReceivedData(Util.hexToDecString(dataMessageAppliances.mDeviceID), body, (short) dataMessageAppliances.mMessageId);
        return 0;
    }

    @Override
    public void release() {
        if (internalClient != null) {
            internalClient.cancelAllRequests();
        }
        releaseLanChannels();
        if (deviceChannels != null) {
            deviceChannels.clear();
        }
        unregisterBroadcast();
        if (getEventBus().isRegistered(this)) {
            getEventBus().unregister(this);
        }
        context = null;
        LogUtils.i(TAG, "release success");
    }

    /**
     * @return messageId >= 0, send data success, other send data fail.
     */
    @Override
    public int sendDataMessage(String deviceId, short messageId, byte[] data, boolean forceWan) {
        if (TextUtils.isEmpty(deviceId) || data == null || data.length < 10 || messageId < 0) {
            LogUtils.e(TAG, "send data failed : params is invalid");
            Util.callOnFailure(dataResponseListener, new MSmartError(4051));
            return -1;
        }

        DeviceChannel channel = null;
        // The channel is looked up by scanning for the decimal device id, because the map is keyed
        // by serial number.
        for (DeviceChannel temp : deviceChannels.values()) {
            if (temp.getDevice().getDecDeviceId().equals(deviceId)) {
                channel = temp;
                break;
            }
        }

        if (channel == null) {
            LogUtils.e(TAG, "cannot find device by deviceId= " + deviceId);
            Util.callOnFailure(dataResponseListener, new MSmartError(4063));
            return -1;
        }

        // This isOnline() check applies before any route is chosen, so a device that is offline on
        // both sides never reaches the LAN or WAN branches below.
        if (!channel.getDevice().isOnline()) {
            LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
            Util.callOnFailure(dataResponseListener, new MSmartError(4056));
            return -1;
        }

        LogUtils.d(TAG, "send data before encrypt = " + Util.bytesToHexString(data));
        // 判断是否支持局域网和广域网收发指令功能
        if (MSmartSDK.getInstance().isSupportLan()) {
            // 先走局域网
            if (!forceWan) {
                if (channel.getDevice().isLanOnline()) {
                    return sendLanData(channel, data, messageId);
                } else {
                    if (MSmartSDK.getInstance().isSupportWan()) {
                        if (channel.getDevice().isWanOnline()) {
                            return sendWanData(channel, data, messageId);
                        } else {
                            LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
                            Util.callOnFailure(dataResponseListener, new MSmartError(4056));
                            return -1;
                        }
                    } else {
                        LogUtils.e(TAG, "sdk is not support wan ");
                        Util.callOnFailure(dataResponseListener, new MSmartError(4065));
                        return -1;
                    }
                }
            }
            // 只走广域网
            else {
                if (MSmartSDK.getInstance().isSupportWan()) {
                    if (channel.getDevice().isWanOnline()) {
                        return sendWanData(channel, data, messageId);
                    } else {
                        LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
                        Util.callOnFailure(dataResponseListener, new MSmartError(4056));
                        return -1;
                    }
                } else {
                    LogUtils.e(TAG, "sdk is not support wan ");
                    Util.callOnFailure(dataResponseListener, new MSmartError(4065));
                    return -1;
                }
            }
        } else {
            // When the SDK supports neither LAN nor WAN, the call fails with 4066 instead of 4065.
            if (MSmartSDK.getInstance().isSupportWan()) {
                if (channel.getDevice().isWanOnline()) {
                    return sendWanData(channel, data, messageId);
                } else {
                    LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
                    Util.callOnFailure(dataResponseListener, new MSmartError(4056));
                    return -1;
                }
            } else {
                LogUtils.e(TAG, "sdk is not support lan and wan ");
                Util.callOnFailure(dataResponseListener, new MSmartError(4066));
                return -1;
            }
        }
    }

    @Override
    public void setDataResponseListener(MSmartMapListener listener) {
        this.dataResponseListener = listener;
    }

    /**
     * Data arriving with no listener set is dropped silently. The map carries the keys data,
     * messageId and deviceId, and deviceId is the decimal form.
     */
    private void dispatchReceivedData(String deviceId, byte[] body, short messageId) {
        Map<String, Object> result = new HashMap<>();
        result.put("data", body);
        result.put("messageId", messageId);
        result.put("deviceId", deviceId);
        if (dataResponseListener != null) {
            dataResponseListener.onComplete(result);
        }
    }

}
