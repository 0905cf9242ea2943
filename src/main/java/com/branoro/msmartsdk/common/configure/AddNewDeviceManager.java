/*
 * Drives a new appliance through a fixed sequence of Wi-Fi provisioning steps: enable Wi-Fi, check
 * the router, join the device's own access point, collect its broadcast information, write its ID
 * and query it over TCP, hand it the router credentials, switch its Wi-Fi mode, find it again on
 * the router, open a device channel and store it in the database. Each step method starts one
 * asynchronous operation and passes this manager to a per-step callback object. runCurrentStep
 * dispatches on currentStep, retryOrFail re-runs the same step, and notifyProgress reports a
 * finished step to the caller's callback. The channel step is coordinated through EventBus events
 * and a 30-second alarm broadcast, and reset tears everything down and rejoins the router.
 */
package com.branoro.msmartsdk.common.configure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeRequest;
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
import com.branoro.msmartsdk.common.utils.WifiSecurityType;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Calendar;

/**
 * Holds the state of one configuration run: startConfigure fills the fields, clearInfo empties
 * them, and the fields without private are package-visible, so classes in this package can read
 * and set them.
 */
public class AddNewDeviceManager implements IAddNewDevice {
    private static final String TAG = "ConfigureManager";

    // 设备连接通道超时时间
    private final int channelTimeoutMillis = 30000;

    // 设备连接通道超时Action
    private final String channelAlarmAction = "time_action_create_channel_new";

    // 所有步骤
    private int totalSteps = AddNewDeviceStep.values().length;

    // 当前步骤
    AddNewDeviceStep currentStep;

    // 接口回调
    RequestCallback<Bundle> configureCallback;

    // 用于过滤设备广播的热点信息
    ScanResult routerScanResult;

    // 写入设备的路由器热点信息
    ScanResult selectedScanResult;

    // 路由器配置信息
    private ScanResultFilter routerApFilter;

    /**
     * Sent to the device in the Wi-Fi configuration message and also used to join the router in
     * findRouterAp, connectRouterAp and reset.
     */
    private String routerPassword;
    /**
     * Set from the pushDeviceTocken argument of startConfigure; clearInfo does not reset it.
     */
    private String extraInfo = "";

    // 设备配置信息
    private ScanResultFilter deviceApFilter;


    // 重试次数
    private int retryCount;

    // 设备信息
    DataDevice deviceInfo;

    // 配置完成、正在建立通道标志
    private boolean configureFinished;
    /**
     * True from createChannel until a CreateDeviceChannelEvent for this device's serial number has
     * been handled, so a repeated event cannot advance the flow twice.
     */
    private boolean channelCreating;

    /**
     * Both listeners are created once in the constructor and reused across runs, so reset
     * unregisters the same instances that getBaseInformation and findDeviceInRouter registered.
     */
    RequestCallback<Bundle> getInfoListener;
    RequestCallback<Bundle> findDeviceListener;

    // 取消配置标志
    private boolean taskCancelled;


    public AddNewDeviceManager() {
        initCallbacks();
    }

    /**
     * The body carries the new ID that Util.getDeviceId derives from the SSID and serial number,
     * while the header uses the default ID from Util.getDeviceId(null, null), the same value
     * writeDeviceId compares against, with version 0, subtype 0 and message type 0x43.
     */
    private DataMessageAppliances buildAssignDeviceIdMessage(byte applicanceType, String ssid, String sn) {
        DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
        dataBody.mDeviceID = Util.getDeviceId(ssid, sn);
        dataBody.mDeviceSN = sn;

        DataMessageAppliances message = new DataMessageAppliances(applicanceType, Util.getDeviceId(null, null), (byte) 0, (short) 0, (short) 0x43);
        message.mDataBody = dataBody;
        return message;
    }

    private void initCallbacks() {

        getInfoListener = new BaseInfoBroadcastCallback(this);

        findDeviceListener = new FindDeviceBroadcastCallback(this);
    }


    /**
     * Ends the run rather than retrying: reset tears down connections and rejoins the router, with
     * the error handed to a FailureResetCallback as the reset callback.
     */
    final void onFailure(MSmartError error) {
        LogUtils.e(TAG, "call on failure : " + error.toString() +
                "   start reconnect router ap : " + routerApFilter.toString());
        reset(new FailureResetCallback(this, error));
    }

    /**
     * 取消定时器
     */
    private void cancelAlarm(String alarmAction, int alarmCode) {
        LogUtils.d(TAG, "cancel alarm time : " + alarmAction);
        // The PendingIntent is rebuilt with the same action and request code that startAlarm used,
        // which is what lets AlarmManager.cancel match and drop the pending alarm.
        AlarmManager alarm = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent(alarmAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(),
                alarmCode, it, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pendingIntent);
        if (alarmReceiver != null) {
            MSmartSDK.getInstance().getAppContext().unregisterReceiver(alarmReceiver);
        }
    }

    private void startAlarm(String alarmAction, int alarmCode, int delayMillis) {
        LogUtils.d(TAG, "start alarm time : " + alarmAction);
        AlarmManager alarm = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent(alarmAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(),
                alarmCode, it, PendingIntent.FLAG_CANCEL_CURRENT);

        // Uses wall-clock time plus delayMillis with RTC_WAKEUP; for the channel step that is now
        // + 30000 ms, and the device is woken if asleep.
        final Calendar c = Calendar.getInstance();
        alarm.set(AlarmManager.RTC_WAKEUP,
                c.getTimeInMillis() + delayMillis,
                pendingIntent);
    }

    /**
     * 插入设备到数据库
     */
    private boolean insertDevice2(Long familyId, DataDevice dataDevice) {
        LogUtils.i(TAG, "insert device : " + dataDevice.toString() + "  familyId" + familyId);
        // Returns the database insert result; false makes insertToSql end the run with code 4032.
        return DBManager.getInstance().getDeviceDB().insertDevice(familyId, dataDevice.getDeviceEntity(), dataDevice.isActivated());
    }

    /**
     * 获取当前家庭ID
     */
    private Long getCurrentFamilyId() {
        // Falls back to DataFamily.INVALID_FAMILY_ID when no family ID was saved; the cast
        // requires the stored value to be a Long.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }


    /**
     * 重置，停止正在进行的操作
     */
    @Override
    public void reset(RequestCallback<Void> resetCallBack) {
        LogUtils.d(TAG, "start reset");

        // Unregistering from EventBus first stops channel events from driving the flow while
        // teardown runs.
        EventBus.getDefault().unregister(this);

        // The receiver may already have been unregistered by cancelAlarm, and Android throws
        // IllegalArgumentException for a receiver that is not registered, so the exception is
        // ignored.
        try {
            if (alarmReceiver != null) {
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(alarmReceiver);
            }
        } catch (Exception e) {
        }
        // 取消配置
        taskCancelled = true;

        // 关闭本地连接
        TcpManager.getInstance().reset(null);

        // 取消广播信息
        BroadcastManager.getInstance().unregisterListener(getInfoListener);
        BroadcastManager.getInstance().unregisterListener(findDeviceListener);

        // 清除Wifi连接
        WifiConnectivityManager.getInstance().reset(null);

        // With a router filter, reset finishes only after rejoining the user's router, and
        // ReconnectCallback receives resetCallBack; without one, as on a fresh instance or after
        // clearInfo, state is cleared and success reported at once.
        if (routerApFilter != null) {
            LogUtils.d(TAG, "start reconnect : "
                    + routerApFilter.toString());
            // 重新连接回用户Wifi
            WifiConnectivityManager.getInstance().connect(routerApFilter, routerPassword,
                    false, new ReconnectCallback(this, resetCallBack));
        } else {
            LogUtils.d(TAG, "reset success");
            clearInfo();
            Util.callOnSuccess(resetCallBack, null);
        }
    }


    /**
     * Steps are not chained here: whoever changes currentStep and calls this again moves the flow
     * on, as writeDeviceId and the channel event handlers do.
     */
    final void runCurrentStep() {
        switch (currentStep) {
            case ENABLE_WIFI:
                enableWifi();
                break;
            case FIND_ROUTER_AP:
                findRouterAp();
                break;
            case CONNECT_MIDEA_AP:
                connectDeviceAp();
                break;
            case GET_BASE_INFORMATION:
                getBaseInformation();
                break;
            case WRITE_DEVICE_ID:
                writeDeviceId();
                break;
            case GET_AO_INFORMATION:
                getAoInformation();
                break;
            case WRITE_WIFI_CONFIGURE:
                writeWifiConfigure();
                break;
            case SWIFT_AP_TO_STA:
                swiftApToSta();
                break;
            case CONNECT_ROUTER_AP:
                connectRouterAp();
                break;
            case FIND_DEVICE_IN_ROUTER:
                findDeviceInRouter();
                break;
            case CHANNEL_IS_CREATE:
                createChannel();
                break;
            case INSERT_SQLITE:
                insertToSql();
                break;
            case REMOVE_DEVICE_CHANNEL:
                removeDeviceChannel();
                break;
        }
    }

    /**
     * retryCount goes 0→1→2→3 on the first three failures, each re-running the step, and the
     * fourth failure calls onFailure; notifyProgress resets it to 0, so the budget is per step.
     * Once reset sets taskCancelled, late failures are ignored.
     */
    final void retryOrFail(MSmartError error) {
        if (taskCancelled) {
            LogUtils.w(TAG, "task is cancelled,no need to retry");
            return;
        }
        if (retryCount >= 3) {
            onFailure(error);
        } else {
            retryCount++;
            LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
            runCurrentStep();
        }
    }

    /**
     * 启用Wifi
     */
    private void enableWifi() {
        LogUtils.i(TAG, "start connect enable wifi");
        EnableWifiCallback enableWifiCallback = new EnableWifiCallback(this);
        WifiConnectivityManager.getInstance().setWifiEnabled(true, enableWifiCallback);
    }

    /**
     * 寻找路由器热点
     */
    private void findRouterAp() {
        LogUtils.i(TAG, "start find router ap");
        FindRouterApCallback findRouterApCallback = new FindRouterApCallback(this);
        WifiConnectivityManager.getInstance().connect(routerApFilter, routerPassword, false, findRouterApCallback);
    }

    /**
     * 连接设备热点
     */
    private void connectDeviceAp() {
        LogUtils.i(TAG, "start connect acme ap:" + deviceApFilter.toString());
        ConnectDeviceApCallback connectDeviceApCallback = new ConnectDeviceApCallback(this);
        // Joins the device's own access point with the fixed password from BindDeviceBuildParams,
        // not the router password.
        WifiConnectivityManager.getInstance().connect(deviceApFilter, BindDeviceBuildParams.MIDEA_AP_PASSWORD, true, connectDeviceApCallback);
    }


    /**
     * 获取基本信息,最长等待5*2秒
     */
    private void getBaseInformation() {
        LogUtils.i(TAG, "start get base information");
        BroadcastFilter broadcastFilter = new BroadcastFilter();

        // Only broadcasts whose SSID field matches the router's SSID count, so routerScanResult
        // must be set before this step; polling is 5 times at 2000 ms, up to 10 s.
        broadcastFilter.addRules("SSID", routerScanResult.SSID);

        BroadcastManager.getInstance().registerListener(getInfoListener, BindDeviceBuildParams.BROADCAST_GET_BASE_INFORMATION_INTERVAL, BindDeviceBuildParams.BROADCAST_GET_BASE_INFORMATION_TIMES, broadcastFilter);
    }

    /**
     * 写入设备ID
     */
    private void writeDeviceId() {
        LogUtils.i(TAG, "start write deviceID:" + deviceInfo.toString());
        // A device still carrying the default ID is assigned one over TCP; otherwise the step is
        // reported done and the flow jumps to GET_AO_INFORMATION.
        if (deviceInfo.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            // 设备ID为默认值时写入设备ID
            TcpManager.getInstance().send(deviceInfo.getIP(), deviceInfo.getPort(), BindDeviceBuildParams.SEND_MSC_IDENTIFICATION,
                    buildAssignDeviceIdMessage(deviceInfo.getType(), deviceInfo.getSSID(), deviceInfo.getSN()), new WriteDeviceIdCallback(AddNewDeviceManager.this));

        } else {
            LogUtils.d(TAG, "no need to write deviceId : " + deviceInfo.getHexDeviceId());
            // notifyProgress runs before currentStep changes, so the report names WRITE_DEVICE_ID
            // as step 5 of 13.
            notifyProgress();
            currentStep = AddNewDeviceStep.GET_AO_INFORMATION;
            runCurrentStep();
        }
    }

    /**
     * 获取设备信息
     */
    private void getAoInformation() {
        LogUtils.i(TAG, "start get a0 information");
        GetAoInfoCallback getAoInfoCallback = new GetAoInfoCallback(this);
        TcpManager.getInstance().send(deviceInfo.getIP(), deviceInfo.getPort(), BindDeviceBuildParams.GET_AO_INFORMATION_TIMEOUT, buildGetInformationMessage(), getAoInfoCallback);
    }

    /**
     * 写入路由器Wifi热点连接信息
     */
    private void writeWifiConfigure() {
        LogUtils.i(TAG, "start write wifi configure");
        WriteWifiConfigCallback writeWifiConfigCallback = new WriteWifiConfigCallback(this);
        TcpManager.getInstance().send(deviceInfo.getIP(), deviceInfo.getPort(), BindDeviceBuildParams.WRITE_WIFI_CONFIGURE_TIMEOUT, buildWifiConfigMessage(), writeWifiConfigCallback);
    }

    /**
     * 切换Ap模式为Sta模式
     */
    private void swiftApToSta() {
        LogUtils.i(TAG, "start swift ap to sta");
        SwiftApCallback swiftApCallback = new SwiftApCallback(AddNewDeviceManager.this);
        TcpManager.getInstance().send(deviceInfo.getIP(), deviceInfo.getPort(), BindDeviceBuildParams.SWIFT_AP_TO_STA_TIMEOUT, buildSwitchWifiModeMessage(), swiftApCallback);
    }

    /**
     * 连接路由器
     */
    private void connectRouterAp() {
        LogUtils.i(TAG, "start connect router ap");
        ConnectRouterApCallback connectRouterApCallback = new ConnectRouterApCallback(this);
        WifiConnectivityManager.getInstance().connect(routerApFilter, routerPassword, true, connectRouterApCallback);
    }

    /**
     * 在路由器中寻找设备,最长等待10*2秒
     */
    private void findDeviceInRouter() {
        LogUtils.i(TAG, "start find device in router");
        BroadcastFilter broadcastFilter = new BroadcastFilter();
        // Same SSID filter as getBaseInformation, but polled 10 times at 2000 ms, so up to 20 s.
        broadcastFilter.addRules("SSID", routerScanResult.SSID);
        BroadcastManager.getInstance().registerListener(findDeviceListener, BindDeviceBuildParams.BROADCAST_FIND_DEVICE_IN_ROUTER_INTERVAL,
                BindDeviceBuildParams.BROADCAST_FIND_DEVICE_IN_ROUTER_TIMES, broadcastFilter);
    }

    /**
     * 建立连接通道,最多等待30s
     */
    private void createChannel() {
        LogUtils.i(TAG, "create transport channel");
        // Set explicitly because this is also entered from the RemoveDeviceChannelSuccessEvent
        // handler while currentStep is REMOVE_DEVICE_CHANNEL.
        currentStep = AddNewDeviceStep.CHANNEL_IS_CREATE;
        // Unregistering before registering keeps the receiver from being registered twice when the
        // channel is retried; the catch covers a receiver that is not registered.
        try {
            MSmartSDK.getInstance().getAppContext().unregisterReceiver(alarmReceiver);
        } catch (Exception e) {
        }
        MSmartSDK.getInstance().getAppContext().registerReceiver(alarmReceiver, new IntentFilter(channelAlarmAction));
        // Must be true before the event is posted, because the CreateDeviceChannelEvent handler
        // ignores events while it is false.
        channelCreating = true;
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(deviceInfo));
        // Unless a matching CreateDeviceChannelEvent cancels it first, the alarm broadcasts
        // channelAlarmAction to alarmReceiver after 30000 ms.
        startAlarm(channelAlarmAction, 0, channelTimeoutMillis);
    }

    /**
     * 保存设备数据到SQLite
     */
    private void insertToSql() {
        LogUtils.i(TAG, "insert device to sql");
        // A failed insert ends the whole run with code 4032 instead of retrying.
        if (!insertDevice2(getCurrentFamilyId(), deviceInfo)) {
            onFailure(new MSmartError(4032));
            return;
        }
        // Must be set before notifyProgress so the final report carries isFinished and the device,
        // and so notifyProgress resets afterwards.
        configureFinished = true;
        notifyProgress();
    }

    /**
     * 移除连接通道
     */
    private void removeDeviceChannel() {
        // The result comes back as RemoveDeviceChannelSuccessEvent, whose handler calls
        // createChannel again.
        EventBus.getDefault().post(new RemoveDeviceChannelEvent(deviceInfo));
    }

    /**
     * 获取设备信息(A0模式)
     */
    private DataMessageAppliances buildGetInformationMessage() {
        // The header is built from the device's own type, ID, protocol version and subtype, with
        // message type 0x20.
        DataMessageAppliances message = new DataMessageAppliances(deviceInfo.getType(), deviceInfo.getHexDeviceId(),
                deviceInfo.getProtocolVersion(), deviceInfo.getSubType(), (short) 0x20);
        message.mDataBody = new DataBodyDevGetInformationRequest();
        return message;
    }

    /**
     * 写入路由器连接信息
     */
    private DataMessageAppliances buildWifiConfigMessage() {

        DataMessageAppliances message = new DataMessageAppliances(deviceInfo.getType(), deviceInfo.getHexDeviceId(),
                deviceInfo.getProtocolVersion(), deviceInfo.getSubType(), (short) 0x68);

        DataBodyNetConfigWifiRequest dataBody = new DataBodyNetConfigWifiRequest();
        // The value sent is the WifiSecurityType ordinal, so it depends on that enum's declaration
        // order.
        dataBody.encryptMode = (byte) (WifiSecurityType.getScanResultSecurity(selectedScanResult).ordinal());
        // Lengths are byte counts in the platform default encoding, not character counts: with
        // Android's UTF-8, two Chinese characters plus "5G" give 2×3+2 = 8.
        dataBody.ssidLenght = (byte) (selectedScanResult.SSID.getBytes().length);
        dataBody.ssidContent = selectedScanResult.SSID;
        dataBody.passwordLenght = (byte) (routerPassword.getBytes().length);
        dataBody.passwordContent = routerPassword;
        message.mDataBody = dataBody;
        return message;
    }

    /**
     * 切换Ap模式为Sta模式
     */
    private DataMessageAppliances buildSwitchWifiModeMessage() {
        DataMessageAppliances message = new DataMessageAppliances(deviceInfo.getType(), deviceInfo.getHexDeviceId(),
                deviceInfo.getProtocolVersion(), deviceInfo.getSubType(), (short) 0x81);
        DataBodyNetSwitchWifiModeRequest dataBody = new DataBodyNetSwitchWifiModeRequest();
        dataBody.mode = 0x2;
        message.mDataBody = dataBody;
        return message;
    }

    /**
     * 返回回调信息
     */
    final void notifyProgress() {
        // Reaching here means the step succeeded, so the retry budget starts again for the next
        // step.
        retryCount = 0;
        if (configureCallback != null) {
            Bundle index = new Bundle();
            index.putInt("totalStep", totalSteps);
            // The step number is the ordinal plus one: CHANNEL_IS_CREATE (ordinal 10) reports 11
            // of 13, INSERT_SQLITE reports 13 of 13.
            index.putInt("currentStep", (currentStep.ordinal() + 1));
            index.putString("currentStepDescription", currentStep.toString());
            index.putBoolean("isFinished", configureFinished);
            if (configureFinished) {
                index.putSerializable("device", deviceInfo);
            }
            configureCallback.onComplete(index);
        }

        // After the final report the run resets with no callback, which releases listeners and
        // rejoins the router.
        if (configureFinished) {
            reset(null);
        }
    }

    /**
     * 清除信息
     */
    final void clearInfo() {
        routerScanResult = null;
        selectedScanResult = null;
        deviceApFilter = null;
        routerApFilter = null;
        routerPassword = null;
        retryCount = 0;
        deviceInfo = null;
        configureFinished = false;
        // Returned to false so retryOrFail works again in the next run.
        taskCancelled = false;
        channelCreating = false;


        LogUtils.d(TAG, "clean info");
    }

    /**
     * Acts only while channelCreating and only for the device whose serial number matches,
     * ignoring case; events for other devices leave the alarm running.
     */
    public void onEventMainThread(CreateDeviceChannelEvent event) {
        // 避免重复处理广播
        if (channelCreating) {

            LogUtils.d(TAG, "receive CreateDeviceChannelEvent : " + event.toString());
            boolean isSuccess = event.isSuccess();
            DataDevice device = event.getDataDevice();
            if (deviceInfo.getSN().equalsIgnoreCase(device.getSN())) {
                cancelAlarm(channelAlarmAction, 0);

                if (isSuccess) {
                    // Progress is reported for CHANNEL_IS_CREATE before deviceInfo is replaced by
                    // the event's device, which is the one stored in the database.
                    notifyProgress();
                    deviceInfo = device;
                    currentStep = AddNewDeviceStep.INSERT_SQLITE;
                    runCurrentStep();
                } else {
                    // The step becomes REMOVE_DEVICE_CHANNEL, and retryOrFail runs it to tear down
                    // the channel before createChannel is tried again; the fourth failure ends the
                    // run with 6015.
                    currentStep = AddNewDeviceStep.REMOVE_DEVICE_CHANNEL;
                    retryOrFail(new MSmartError(6015));
                }
                // Cleared once a matching event has been handled.
                channelCreating = false;
            }
        }
    }

    public void onEventMainThread(RemoveDeviceChannelSuccessEvent event) {
        LogUtils.d(TAG, "receive RemoveDeviceChannelSuccessEvent : " + event.toString());
        // Acts only while the flow is in REMOVE_DEVICE_CHANNEL and still has a device, so a
        // removal event after clearInfo does not restart the channel.
        if (currentStep == AddNewDeviceStep.REMOVE_DEVICE_CHANNEL && deviceInfo != null) {
            createChannel();
        }
    }

    /**
     * Created with the instance; startConfigure and createChannel register it and reset or
     * cancelAlarm unregisters it.
     */
    BroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver(this);


    /**
     * 开始配置设备
     *
     * @param deviceApFilter    要添加的设备热点名称
     * @param routerApFilter    当前连接的路由器热点名称
     * @param routerPwd         当前连接的路由器密码
     * @param pushDeviceTocken  附加信息
     * @param configureCallback 回调
     */
    @Override
    public void startConfigure(final ScanResultFilter deviceApFilter, final ScanResultFilter routerApFilter, final String routerPwd, final String pushDeviceTocken, final RequestCallback<Bundle> configureCallback) {
        // The callback is checked first; the other arguments are checked below and fail through
        // the callback with code 4038.
        Util.notNull(configureCallback, "startConfigure callBack");

        // 参数检查
        if (routerPwd != null && deviceApFilter != null && routerApFilter != null) {
            // EventBus throws when the same subscriber registers twice, so registration happens
            // only if it is not already registered.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(channelAlarmAction);
            MSmartSDK.getInstance().getAppContext().registerReceiver(alarmReceiver, filter);

            // 初始化参数
            this.deviceApFilter = deviceApFilter;
            this.routerApFilter = routerApFilter;
            this.routerPassword = routerPwd;
            this.extraInfo = pushDeviceTocken;
            this.configureCallback = configureCallback;
            // Each run starts at ENABLE_WIFI with the finish and channel flags cleared; retryCount
            // and taskCancelled are reset by clearInfo, not here.
            currentStep = AddNewDeviceStep.ENABLE_WIFI;
            configureFinished = false;
            channelCreating = false;
            runCurrentStep();
        } else {
            LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(configureCallback, 4038);
        }
    }


}
