/*
 * Adds a device that already sits on the router's network, in steps: it finds the device by SSID
 * in LAN broadcasts, asks the device for its information over TCP, opens a LAN channel, then
 * stores the device in the local database and hands it to the caller. The step field chooses what
 * dispatchStep runs, and the EventBus handlers set step and dispatch again. startConfigure must
 * come first, because it registers this object with EventBus and registers the alarm receiver. A
 * 30-second alarm bounds each channel attempt, a failed step is retried up to three times, and
 * reset tears everything down and clears the state.
 */
package com.branoro.msmartsdk.common.configure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelSuccessEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Calendar;

public class AddConfiguredDeviceManager implements IAddConfiguredDevice {

    /** A0局域网配置电器管理类
     * 
     */

    /** A0局域网配置电器的状态 */
    AddConfiguredDeviceStep step;

    /** 路由器连接的 WIFI 名字 */
    String ssid;

    /** 回调 */
    RequestCallback<Bundle> callback;

    /** 记录电器 */
    DataDevice device;

    /** 标记是否已开始创建局域网连接 */
    private boolean channelCreated;

    /** 记录 A0局域网配置电器 失败重试的次数 */
    private int retryCount;

    /** 创建设备连接的超时时间 */
    private final int alarmDelay = 30 * 1000;
    /** 超时 Action */
    private final String createChannelAction = "time_action_create_channel_configured";

    public AddConfiguredDeviceManager() {
    }

    /**
     * Receiver for createChannelAction, built with this manager. createChannel registers it, and
     * cancelAlarm and reset unregister it.
     */
    BroadcastReceiver alarmReceiver = new ChannelActionReceiver(this);

    /**
     * 根据不同步骤走不同分支
     */
    final void dispatchStep() {

        // Reruns the work of the current step. A retry calls this again without changing step, so
        // whatever step holds is what runs again.
        switch (step) {
            case FIND_DEVICE_IN_ROUTER:
                findDeviceInRouter();
                break;
            case GET_AO_INFORMATION:
                requestInformation();
                break;
            case CHANNEL_IS_CREATE:
                createChannel();
                break;
            case INSERT_SQLITE:
                saveDeviceAndFinish();
                break;
            case REMOVE_DEVICE_CHANNEL:
                // The RemoveDeviceChannelSuccessEvent handler answers a successful removal by
                // calling createChannel again, which closes the retry loop for the channel.
                EventBus.getDefault().post(new RemoveDeviceChannelEvent(device));
                break;
        }


    }


    /**
     * 重置并返回错误
     * 
     * @param err
     */
    final void resetWithError(MSmartError err) {
        // The error travels in ResetErrorCallback, which reset calls after its teardown but before
        // clearInfo, so the fields are still set while the error is reported.
        reset(new ResetErrorCallback(this, err));
    }

    /**
     * 取消定时器
     * 
     * @param action
     * @param requestCode
     */
    private void cancelAlarm(String action, int requestCode) {

        LogUtils.d("AddConfiguredDeviceManager", "cancel alarm time : " + action);
        AlarmManager am = (AlarmManager) MSmartSDK.getInstance().getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // am.cancel only finds the pending alarm if the action and request code here match those
        // passed to startAlarm, since PendingIntents are compared by intent and request code.
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(),
                requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        // 取消注册
        if (alarmReceiver != null) {
            // The receiver is no longer registered after this, so createChannel has to register it
            // again before it arms the next alarm.
            MSmartSDK.getInstance().getAppContext().unregisterReceiver(alarmReceiver);
        }

    }

    /**
     * 启动定时器
     * 
     * @param action
     * @param requestCode
     */
    private void startAlarm(String action, int requestCode, int delay) {
        LogUtils.d("AddConfiguredDeviceManager", "start alarm time : " + action);
        // 设置定时器
        AlarmManager am = (AlarmManager) MSmartSDK.getInstance().getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // 延迟多长时间发送指令
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(),
                requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm uses wall-clock time with wakeup. With alarmDelay of 30 000 ms, the broadcast
        // fires 30 s after this call even if the device is asleep.
        am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + delay, sender);
    }

    /**
     * 插入到本地数据库
     * 
     * @param device
     * 
     * @return 是否插入成功
     */
    private boolean saveDevice(Long familyId, DataDevice device) {
        // 插入到本地数据库
        LogUtils.i("AddConfiguredDeviceManager", "insert device : " + device.toString()
                + "  familyId" + familyId);
        // The insert result decides the outcome: saveDeviceAndFinish finishes on true and resets
        // with an error on false.
        return DBManager.getInstance().getDeviceDB()
                .insertDevice(familyId, device.getDeviceEntity(), device.isActivated());
    }

    /** 查找指定设备广播接收器 */
    RequestCallback<Bundle> findDeviceCallback = new RouterFindCallback(this);

    /**
     * 查找路由器下的设备
     */
    private void findDeviceInRouter() {
        LogUtils.i("AddConfiguredDeviceManager", "start find device in router");
        // 监听广播，直到发现 A0
        BroadcastFilter filter = new BroadcastFilter();
        // Only broadcasts whose SSID rule matches the ssid given to startConfigure pass the
        // filter.
        filter.addRules("SSID", ssid);
        BroadcastManager.getInstance().registerListener(findDeviceCallback,
                2000, 10,
                filter);

    }

    /**
     * 失败重试，几次后放弃
     * 
     * @param err
     */
    final void retryOrFail(MSmartError err) {

        // retryCount is shared by all steps of one run and is cleared only by finishSuccessfully
        // and clearInfo. The counts 0, 1 and 2 lead to a retry, so a step runs at most four times
        // before the run gives up with err.
        if (retryCount >= 3) {
            resetWithError(err);
        } else {
            // 失败重试
            retryCount++;
            LogUtils.i("AddConfiguredDeviceManager", "retry :" + step + "  times:" + retryCount);
            dispatchStep();
        }
    }

    /**
     * 获取A0的信息
     */
    private void requestInformation() {

        LogUtils.i("AddConfiguredDeviceManager", "start get a0 information");
        // 向A0查询设备信息, 并等待回调
        TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000,
                buildInformationRequest(), new TcpResponseCallback(this));

    }

    /**
     * 创建A0连接
     */
    private void createChannel() {

        LogUtils.i("AddConfiguredDeviceManager", "create transport channel");
        // Set before the event is posted, so onEventMainThread accepts a channel result even if it
        // arrives right away.
        channelCreated = true;
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(device));

        // cancelAlarm may have unregistered the receiver; keep exactly one registration.
        Context context = MSmartSDK.getInstance().getAppContext();
        try {
            context.unregisterReceiver(alarmReceiver);
        } catch (IllegalArgumentException e) {
        }
        context.registerReceiver(alarmReceiver, new IntentFilter(createChannelAction));

        // 设置超时定时器
        startAlarm(createChannelAction, 0, alarmDelay);
    }

    /**
     * 保存并结束配置
     */
    private void saveDeviceAndFinish() {
        LogUtils.i("AddConfiguredDeviceManager",
                "insert device to sql, mDevice.isLanOnline() = " + device.isLanOnline());
        // A device that is not stored (one without an SN) is no configured device.
        if (saveDevice(getCurrentFamilyId(), device)) {
            finishSuccessfully();
        } else {
            // A failed insert ends the run at once with error 4032 and no retry.
            resetWithError(new MSmartError(4032));
        }
    }

    /**
     * 生成获取A0信息的请求数据
     * 
     * @return
     */
    private DataMessageAppliances buildInformationRequest() {
        DataMessageAppliances request = new DataMessageAppliances(device.getType(),
                device.getHexDeviceId(), device.getProtocolVersion(), device.getSubType(),
                (short) 32);
        request.mDataBody = new DataBodyDevGetInformationRequest();
        return request;
    }

    /**
     * 结束配置
     */
    private void finishSuccessfully() {
        // Counters are cleared before the caller's callback runs.
        retryCount = 0;
        // 通知上层配置结束 并回调
        if (callback != null) {
            Bundle queryResult = new Bundle();
            // device here is the DataDevice taken from the successful channel event, not the one
            // built during discovery.
            queryResult.putSerializable("device", device);
            callback.onComplete(queryResult);
        }

        // 释放资源
        reset(null);
    }

    /**
     * 清除信息
     */
    private void clearInfo() {
        // step and callback are left as they are. That is why the removal handler also checks
        // device for null.
        ssid = null;
        device = null;
        channelCreated = false;
        retryCount = 0;
        LogUtils.d("AddConfiguredDeviceManager", "clean info");
    }

    /**
     * 获取当前家庭ID
     * 
     * @return 家庭ID
     */
    private Long getCurrentFamilyId() {
        // Falls back to DataFamily.INVALID_FAMILY_ID when no current family is saved. The cast
        // requires the stored value to be a Long.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    /**
     * 创建局域网连接结果 Event 会在 ui 线程调用
     * 
     * @param event
     */
    public void onEventMainThread(CreateDeviceChannelEvent event) {

        // Only an event whose SN matches ignoring case cancels the timeout and moves the flow on.
        // channelCreated being true also means device
        // is set.
        if (channelCreated) {
            LogUtils.d("AddConfiguredDeviceManager",
                    "receive CreateDeviceChannelEvent : " + event.toString());

            boolean isSuccess = event.isSuccess();
            DataDevice dataDevice = event.getDataDevice();
            if (device.getSN().equalsIgnoreCase(dataDevice.getSN())) {
                // The timeout is cancelled before the result is looked at, so a late alarm cannot
                // fire for this attempt.
                cancelAlarm(createChannelAction, 0);

                if (isSuccess) {

                    step = AddConfiguredDeviceStep.INSERT_SQLITE;
                    // The event's device replaces the stored one, so what is saved and returned
                    // reflects the channel result.
                    device = dataDevice;
                    dispatchStep();

                } else {

                    // step is set first, so the retry dispatch posts RemoveDeviceChannelEvent
                    // instead of creating the channel directly. If the attempts run out, the run
                    // ends with 6016.
                    step = AddConfiguredDeviceStep.REMOVE_DEVICE_CHANNEL;
                    retryOrFail(new MSmartError(6016));
                }

            }
        }

    }

    /**
     * 删除局域网连接成功 Event 会在 ui 线程调用
     * 
     * @param event
     */
    public void onEventMainThread(RemoveDeviceChannelSuccessEvent event) {
        // Only while the flow waits for its own channel removal does this start a new attempt.
        LogUtils.d("AddConfiguredDeviceManager",
                "receive RemoveDeviceChannelSuccessEvent : " + event.toString());
        // 重新进行局域网连接
        if (step == AddConfiguredDeviceStep.REMOVE_DEVICE_CHANNEL && device != null) {
            createChannel();
        }

    }

    /**
     * 释放资源
     */
    @Override
    public void reset(RequestCallback<Void> callback) {

        LogUtils.d("AddConfiguredDeviceManager", "start reset");
        // 取消注册闹钟
        try {
            // Wrapped in try because cancelAlarm may already have unregistered the receiver, and
            // unregistering twice throws.
            if (alarmReceiver != null) {
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(alarmReceiver);
            }
        } catch (Exception e) {
        }
        // From here on, channel events no longer reach this manager until startConfigure registers
        // it again.
        EventBus.getDefault().unregister(this);
        // 重置TCP连接
        TcpManager.getInstance().reset(null);
        // 停止寻找设备
        BroadcastManager.getInstance().unregisterListener(findDeviceCallback);
        // Runs after teardown but before clearInfo, so a callback still sees ssid, device and
        // retryCount.
        Util.callOnSuccess(callback, null);

        clearInfo();
    }

    @Override
    public void startConfigure(String ssid, RequestCallback<Bundle> callback) {
        // A callback is required, since the success path reports the device through it.
        Util.notNull(callback, "startConfigure callBack");
        LogUtils.i("AddConfiguredDeviceManager", "start add configured device:  ssid= " + ssid);

        // 注册主线程执行 Event
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus rejects registering the same subscriber twice, so a repeated start checks
            // first.
            EventBus.getDefault().register(this);
        }

        // 注册闹钟
        IntentFilter filter = new IntentFilter();
        filter.addAction(createChannelAction);
        MSmartSDK.getInstance().getAppContext().registerReceiver(alarmReceiver, filter);

        // 从查找设备开始执行
        step = AddConfiguredDeviceStep.FIND_DEVICE_IN_ROUTER;
        this.ssid = ssid;
        this.callback = callback;
        // 初始化参数
        channelCreated = false;
        // 开始工作流程
        dispatchStep();
    }
}
