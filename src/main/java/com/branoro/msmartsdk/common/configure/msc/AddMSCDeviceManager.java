/*
 * Drives the MSC configuration of one appliance as a chain of AddMSCDeviceStep values: turn Wi-Fi
 * on, join the router, multicast the SSID and password, listen for the device's UDP broadcast,
 * write a device ID if it still has the default one, query its information over TCP, open a
 * long-lived channel through EventBus, and store it in the database. executeStep dispatches on the
 * shared step field. Each step either sets a new step and calls executeStep itself, or hands this
 * manager to a callback object. retryOrFail re-runs the current step, and reset tears down every
 * helper and clears the run's state after success and after failure.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelSuccessEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Calendar;

public class AddMSCDeviceManager implements IAddMSCDeviceManager {
    /**
     * Time allowed for the channel to come up: 30 * 1000 = 30000 ms, added to the current
     * wall-clock time when the alarm is armed.
     */
    private final int timeoutMillis = 30 * 1000;

    private MSCManager mscManager;

    /**
     * Listener for device UDP broadcasts; it is created once in initHelpers, reused by every
     * waitUdpResponse and unregistered in reset.
     */
    RequestCallback<Bundle> udpListener;

    /**
     * Caller's callback from startConfigure; onSuccess passes the device to it, and cleanInfo does
     * not clear it.
     */
    RequestCallback<Bundle> configureCallback;

    /**
     * Checked by retryOrFail to skip retries; reset sets it before calling cleanInfo, which sets
     * it back to false.
     */
    private boolean cancelled;

    private String password;
    private ScanResultFilter filter;
    ScanResult scanResult;

    /**
     * Retries used so far, shared by all steps of one run: only onSuccess and cleanInfo clear it,
     * not a change of step.
     */
    private int retryCount;

    /**
     * Current step; executeStep dispatches on it, and a retry re-runs whatever it holds.
     */
    AddMSCDeviceStep step;
    /**
     * Device under configuration; it must be set before WRITE_DEVICE_ID runs, and it is replaced
     * by the event's device once the channel is created.
     */
    DataDevice device;
    /**
     * True only between createChannel and the matching CreateDeviceChannelEvent, so channel events
     * arriving outside that window are ignored.
     */
    private boolean channelCreating;
    /**
     * Device SSID from startConfigure, used as the SSID rule for UDP broadcasts; cleanInfo leaves
     * it set.
     */
    private String ssid;
    /**
     * Intent action shared by startAlarm, cancelAlarm and the receiver's IntentFilter; all three
     * must use the same string for the alarm to reach the receiver and to be cancelled.
     */
    private final String ALARM_ACTION_REMOVE_CHANNEL = "time_action_create_channel_msc";
    /**
     * Receives the channel timeout alarm; it is registered in startConfigure and again after a
     * failed channel, and unregistered in cancelAlarm and reset.
     */
    BroadcastReceiver timeoutReceiver = new ChannelTimeoutReceiver(this);

    public AddMSCDeviceManager() {
        initHelpers();
    }

    /**
     * The header carries the default ID from Util.getDeviceId(null, null) and the body carries the
     * new ID derived from the device SSID and SN, with protocol version and subtype 0 and message
     * id 0x43.
     */
    private DataMessageAppliances createAssignDevIdMessage(byte Type, String ssid, String deviceSN) {
        DataBodyNetAssignDevIDRequest request = new DataBodyNetAssignDevIDRequest();
        request.mDeviceID = Util.getDeviceId(ssid, deviceSN);
        request.mDeviceSN = deviceSN;
        // 默认0x00
        byte ProtocolVersion = 0x00;
        short SubType = 0x00;
        short Id = 0x43;

        DataMessageAppliances message = new DataMessageAppliances(Type, Util.getDeviceId(null, null),
                ProtocolVersion, SubType, Id);
        message.mDataBody = request;

        return message;
    }

    private void initHelpers() {
        mscManager = new MSCManager();
        udpListener = new UdpResponseListener(this);
    }

    /**
     * 重试或者失败回调
     *
     * @param error 错误码
     */
    final void retryOrFail(MSmartError error) {
        if (cancelled) {
            LogUtils.w("AddMSCDeviceManager", "task is cancelled,no need to retry");
            return;
        }
        // Three retries are allowed: with retryCount at 0, 1 and 2 the step re-runs and the count
        // becomes 1, 2 and 3; the next error, at 3, ends the run through onFailure, so a step runs
        // at most four times.
        if (retryCount >= 3) {
            onFailure(error);
        } else {
            retryCount++;
            LogUtils.i("AddMSCDeviceManager", "retry :" + step + "  times:" + retryCount);
            executeStep();
        }
    }

    /**
     * 取消前一次alarm
     **/
    private void cancelAlarm(String action, int requestCode) {
        LogUtils.d("AddMSCDeviceManager", "cancel alarm time : " + action);
        AlarmManager alarmMgr = (AlarmManager) MSmartSDK.getInstance().getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent_remove = new Intent(action);
        // The PendingIntent must match the one from startAlarm, with the same action and request
        // code, for AlarmManager.cancel to find it.
        PendingIntent pi = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), requestCode,
                intent_remove, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmMgr.cancel(pi);
        // Because the receiver is unregistered here, a later timeout needs it registered again, as
        // the failed-channel path does; unregisterReceiver throws if the receiver is not
        // registered.
        if (timeoutReceiver != null) {
            MSmartSDK.getInstance().getAppContext().unregisterReceiver(timeoutReceiver);
        }
    }

    /**
     * 设置alarm
     **/
    private void startAlarm(String action, int requestCode, int timeout) {
        LogUtils.d("AddMSCDeviceManager", "start alarm time : " + action);
        AlarmManager alarmMgr = (AlarmManager) MSmartSDK.getInstance().getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent_remove = new Intent(action);
        PendingIntent pi = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), requestCode,
                intent_remove, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP fires at now + timeout on the wall clock, e.g. 30000 ms after createChannel;
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same action and request code.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + timeout, pi);
    }

    /**
     * 将device插入数据库
     *
     * @param familyId 设备所属的familyId
     * @param dataDevice 插入的设备
     */
    private boolean insertDevice3(Long familyId, DataDevice dataDevice) {
        LogUtils.i("AddMSCDeviceManager", "insert device : " + dataDevice.toString() + "  familyId" + familyId);
        // Returns the database's result; insertToSqlite treats false as failure 4032.
        return DBManager.getInstance().getDeviceDB().insertDevice(familyId, dataDevice.getDeviceEntity(), dataDevice.isActivated());
    }

    /**
     * 执行任务
     */
    final void executeStep() {
        // Each case starts one step. The outcome comes back either through a direct executeStep
        // call with a new step, or through the callback that the step hands to a helper.
        switch (step) {
            case ENABLE_WIFI:
                enableWifi();
                break;
            case CONNECT_ROUTER_AP:
                connectRouterAp();
                break;
            case MSC_MULTI_BROADCAST:
                sendMulticast();
                break;
            case GET_UDP_RESPONSE:
                waitUdpResponse();
                break;
            case WRITE_DEVICE_ID:
                writeDeviceId();
                break;
            case GET_AO_INFORMATION:
                getAoInformation();
                break;
            case CHANNEL_IS_CREATE:
                createChannel();
                break;
            case INSERT_SQLITE:
                insertToSqlite();
                break;
            case REMOVE_DEVICE_CHANNEL:
                removeDeviceChannel();
                break;
        }
    }

    final void onFailure(MSmartError error) {
        LogUtils.e("AddMSCDeviceManager", "call on failure : " + error.toString()
                + "   start reconnect router ap : " + filter.toString());
        // Teardown happens first; ResetOnFailureCallback receives the error along with this
        // manager.
        reset(new ResetOnFailureCallback(this, error));
    }

    /**
     * 打开wifi
     */
    private void enableWifi() {
        LogUtils.i("AddMSCDeviceManager", "start connect enable wifi");

        // The callback receives this manager; nothing in this method sets the next step.
        WifiEnableCallback callback = new WifiEnableCallback(this);
        WifiConnectivityManager.getInstance().setWifiEnabled(true, callback);
    }

    /**
     * 连接路由器AP
     */
    private void connectRouterAp() {
        LogUtils.i("AddMSCDeviceManager", "start connect router ap");
        RouterConnectCallback callback = new RouterConnectCallback(this);

        // Joins the router matching filter with the stored password; the boolean argument is
        // passed as true.
        WifiConnectivityManager.getInstance().connect(filter, this.password, true, callback);
    }

    /**
     * 发送组播数据
     */
    private void sendMulticast() {
        LogUtils.i("AddMSCDeviceManager", "start send MSC multi-broadcast packets");
        MulticastCallback callback = new MulticastCallback(this);
        // Authentication mode is passed as an empty string; reset is where stopSendMulticast is
        // called.
        mscManager.startSendMulticast(scanResult.SSID, this.password, "",
                callback);
        // Moves on at once without waiting for MulticastCallback, so listening for the device
        // begins right after the multicast is started.
        step = AddMSCDeviceStep.GET_UDP_RESPONSE;
        executeStep();
    }

    /**
     * 等待UDP响应,获得deviceSN
     */
    private void waitUdpResponse() {
        LogUtils.i("AddMSCDeviceManager", "start get udp response");
        //通过UDP获取设备信息
        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules("SSID", ssid);
        // Passes 2000 and Integer.MAX_VALUE, where GetDeviceSubTypeManager passes 2000 and 5.
        BroadcastManager.getInstance().registerListener(udpListener, 2000, Integer.MAX_VALUE, filter);
    }

    /**
     * 写入DeviceId
     */
    private void writeDeviceId() {
        LogUtils.i("AddMSCDeviceManager", "start write deviceID:" + device.toString());
        // Only a device still carrying the default ID from Util.getDeviceId(null, null) gets a new
        // one over TCP, with 5000 passed as the timeout; any other ID skips straight to
        // GET_AO_INFORMATION.
        if (device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            DeviceIdWriteCallback callback = new DeviceIdWriteCallback(this);
            TcpManager.getInstance().send(device.getIP(), device.getPort(),
                    5000, createAssignDevIdMessage(device.getType(), device.getSSID(),
                            device.getSN()), callback);
        } else {
            LogUtils.d("AddMSCDeviceManager", "no need to write deviceId : " + device.getHexDeviceId());
            step = AddMSCDeviceStep.GET_AO_INFORMATION;
            executeStep();
        }
    }

    /**
     * 获取A0信息
     */
    private void getAoInformation() {
        LogUtils.i("AddMSCDeviceManager", "start get a0 information");
        AoInformationCallback callback = new AoInformationCallback(this);
        // Queries the device at its IP and port with 5000 as the timeout; the reply goes to
        // AoInformationCallback.
        TcpManager.getInstance().send(device.getIP(), device.getPort(),
                5000, buildDevInfoMessage(), callback);
    }

    /**
     * 与设备侧建立长链接
     */
    private void createChannel() {
        LogUtils.i("AddMSCDeviceManager", "create transport channel");

        // Set before posting so that the CreateDeviceChannelEvent handler accepts the reply.
        channelCreating = true;
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(device));
        // Arms a 30 s timeout with request code 0; cancelAlarm with the same code disarms it when
        // the matching channel event arrives.
        startAlarm(ALARM_ACTION_REMOVE_CHANNEL, 0, timeoutMillis);
    }

    /**
     * 保存设备信息到本地数据库,TODO 增加家庭保存功能
     */
    private void insertToSqlite() {
        LogUtils.i("AddMSCDeviceManager", "insert device to sql");

        // Family id comes from preferences, DataFamily.INVALID_FAMILY_ID if none is stored;
        // a device that is not stored is a failure.
        if (insertDevice3(getCurrentFamilyId(), device)) {
            onSuccess();
        } else {
            onFailure(new MSmartError(4032));
        }
    }

    /**
     * 删除设备通道
     */
    private void removeDeviceChannel() {
        // Only posts the request; a successful removal arrives as RemoveDeviceChannelSuccessEvent,
        // whose handler calls createChannel again.
        EventBus.getDefault().post(new RemoveDeviceChannelEvent(device));
    }

    /**
     * 构建查询设备信息消息,目的是为了获得SubType
     */
    private DataMessageAppliances buildDevInfoMessage() {
        // Addressed with the device's current ID, protocol version and subtype, using message id
        // 0x20 and an information request body.
        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(device.getType(),
                device.getHexDeviceId(),
                device.getProtocolVersion(),
                device.getSubType(),
                (short) 0x20);
        dataMessageAppliances.mDataBody = new DataBodyDevGetInformationRequest();
        return dataMessageAppliances;
    }

    /**
     * 配网成功
     */
    private void onSuccess() {
        // Retries are cleared and the device is handed to the caller under key "device";
        // reset(null) then tears down helpers and clears state.
        retryCount = 0;
        if (configureCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            configureCallback.onComplete(bundle);
        }
        reset(null);
    }

    /**
     * Clears per-run data; ssid, step and configureCallback keep their values, and the next
     * startConfigure overwrites them.
     */
    private void cleanInfo() {
        scanResult = null;
        filter = null;
        password = null;
        retryCount = 0;
        device = null;
        channelCreating = false;
        cancelled = false;
        LogUtils.d("AddMSCDeviceManager", "clean info");
    }

    /**
     * 获得当前选择的FamilyId
     *
     * @return familyId 当前选中的familyId
     */
    private Long getCurrentFamilyId() {
        // Reads the stored family ID and falls back to DataFamily.INVALID_FAMILY_ID; the cast
        // requires the stored value to be a Long.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    /**
     * 建立设备通道完成
     */
    public void onEventMainThread(CreateDeviceChannelEvent createDeviceChannelEvent) {
        // Events that arrive while no channel is being created are ignored.
        if (channelCreating) {
            LogUtils.d("AddMSCDeviceManager", "receive CreateDeviceChannelEvent : "
                    + createDeviceChannelEvent.toString());

            boolean answer = createDeviceChannelEvent.isSuccess();
            DataDevice dataDevice = createDeviceChannelEvent.getDataDevice();
            // The SN is compared case-insensitively; events for other devices leave the alarm and
            // channelCreating untouched.
            if (device.getSN().equalsIgnoreCase(dataDevice.getSN())) {
                cancelAlarm(ALARM_ACTION_REMOVE_CHANNEL, 0);
                if (answer) {
                    // Adopts the event's device, so the database stores what the channel reported.
                    device = dataDevice;
                    step = AddMSCDeviceStep.INSERT_SQLITE;
                    executeStep();
                } else {
                    // A failed channel is retried by removing it first; the removal success event
                    // then calls createChannel again, so the timeout receiver is registered again.
                    MSmartSDK.getInstance().getAppContext().registerReceiver(timeoutReceiver,
                            new IntentFilter(ALARM_ACTION_REMOVE_CHANNEL));
                    step = AddMSCDeviceStep.REMOVE_DEVICE_CHANNEL;
                    // Runs removeDeviceChannel through executeStep, or, once three retries are
                    // used up, fails with 6015; in that case onFailure's reset unregisters the
                    // receiver registered just above.
                    retryOrFail(new MSmartError(6015));
                }
                channelCreating = false;
            }
        }
    }

    public void onEventMainThread(RemoveDeviceChannelSuccessEvent removeDeviceChannelEvent) {
        LogUtils.d("AddMSCDeviceManager", "receive RemoveDeviceChannelSuccessEvent : " + removeDeviceChannelEvent.toString());

        // Runs only while the flow is waiting for its channel removal.
        if (step == AddMSCDeviceStep.REMOVE_DEVICE_CHANNEL && device != null) {
            createChannel();
        }
    }

    @Override
    public void reset(RequestCallback<Void> callback) {
        LogUtils.d("AddMSCDeviceManager", "start reset");
        // Event delivery stops first, so channel events cannot reach this manager during teardown.
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws when the receiver is not registered, e.g. after cancelAlarm
        // has already removed it, so that error is swallowed.
        try {
            if (timeoutReceiver != null) {
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(timeoutReceiver);
            }
        } catch (Exception e) {
        }
        cancelled = true;
        TcpManager.getInstance().reset(null);
        WifiConnectivityManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(udpListener);
        mscManager.stopSendMulticast();
        LogUtils.d("AddMSCDeviceManager", "reset success");
        cleanInfo();
        // The caller is notified only after all state has been cleared.
        Util.callOnSuccess(callback, null);
    }

    @Override
    public void startConfigure(String ssid, ScanResultFilter filter, String password, RequestCallback<Bundle> callback) {
        // Util.notNull rejects a null callback. An empty ssid, a null password or a null filter
        // fails with 4038, while an empty password is accepted.
        Util.notNull(callback, "startConfigure callBack");
        if (TextUtils.isEmpty(ssid) || password == null || filter == null) {
            LogUtils.e("AddMSCDeviceManager", "start configure failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(callback, 4038);
        } else {
            // Guarded because the same instance can be started again; reset unregisters it at the
            // end of each run.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ALARM_ACTION_REMOVE_CHANNEL);
            // Registered on every valid start, so reset or cancelAlarm must unregister it before
            // the next start.
            MSmartSDK.getInstance().getAppContext().registerReceiver(timeoutReceiver, intentFilter);

            this.ssid = ssid;
            this.filter = filter;
            this.password = password;
            this.configureCallback = callback;
            // Every run starts at ENABLE_WIFI.
            step = AddMSCDeviceStep.ENABLE_WIFI;
            executeStep();
        }
    }

}
