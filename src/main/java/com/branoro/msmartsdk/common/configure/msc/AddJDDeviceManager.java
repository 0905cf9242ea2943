/*
 * Provisions a device onto the user's Wi-Fi as a nine-step state machine: enable Wi-Fi, connect to
 * the router to capture its scan result, join the device's own access point, find the device by
 * broadcast, write a device ID if it still has the default one, send the router SSID and password
 * over TCP, switch the device from AP to STA mode, rejoin the router and wait for the device's
 * broadcast there. startConfigure stores the filters, password and callback and starts at
 * ENABLE_WIFI; each success calls notifyProgress, sets the next step and calls runStep. Failures
 * and timeouts go to retry, which reruns the current step up to three times before onFailure
 * resets and reports. reset sets cancelled, resets the TCP manager, unregisters both broadcast
 * listeners, resets Wi-Fi and reconnects to the router when a router filter is stored, then clears
 * the per-run state.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.IAddNewDevice;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;

/**
 * JD设备配网管理者
 */
public class AddJDDeviceManager implements IAddNewDevice {

    // 记录当前步骤
    AddJDDeviceStep step;
    // 当前任务是否被取消或停止
    private boolean cancelled;
    // 已经完成
    boolean finished;
    // 重试次数
    private int retryCount;
    // 总步骤数
    private int totalSteps = AddJDDeviceStep.values().length;
    // 回调
    RequestCallback<Bundle> callback;
    // 设备Wifi热点
    ScanResult deviceScanResult;
    // 路由器热点
    ScanResult routerScanResult;
    /**
     * Matches the device's own access point; read only by the step that joins that access point.
     */
    private ScanResultFilter apFilter;
    /**
     * Matches the router; used by the first router connection, the reconnect after the AP-to-STA
     * switch and reset, which reconnects only while this is non-null.
     */
    private ScanResultFilter routerFilter;
    private String routerName = "";
    /**
     * Used for both router connections and written into the Wi-Fi config message; startConfigure
     * rejects null.
     */
    private String password;// 用户输入的密码
    /**
     * Set from the first broadcast; its IP, port, type, ID and SN feed the TCP messages, and the
     * final broadcast is matched against its SN.
     */
    DataDevice device;

    /**
     * Both listeners are kept as fields so reset can unregister the same instances that were
     * registered.
     */
    RequestCallback<Bundle> baseInfoListener; // 用于广播监听
    RequestCallback<Bundle> deviceListener; // 用于二次设备广播监听

    public AddJDDeviceManager() {
        init();
    }

    /**
     * 创建写入设备ID报文
     */
    private DataMessageAppliances buildAssignIdMessage(byte type, String subSSID, String serialNumber) {
        DataBodyNetAssignDevIDRequest body = new DataBodyNetAssignDevIDRequest();
        String deviceId = Util.getDeviceId(subSSID, serialNumber);
        body.mDeviceID = deviceId;
        body.mDeviceSN = serialNumber;
        DataMessageAppliances message = new DataMessageAppliances(type, //
                Util.getDeviceId(null, null), (byte) 0x00, (short) 0x0000, (short) 0x0043);
        message.mDataBody = body;
        return message;
    }

    private void init() {

        // 基础信息获取完毕,进入下一步
        baseInfoListener = new ValidCallBack<Bundle>() { // 获得局域网设备信息后回调监听
            @Override
            protected void onResponse(Bundle data) {
                LogUtils.d("AddJDDeviceManager", "get base device information success  broadcast dataDevice:" + data);
                // A bundle without a device is logged as a repeat and ignored.
                DataDevice dataDevice = (DataDevice) data.getSerializable("device");
                if (dataDevice != null) {
                    // Acts only during GET_BASE_INFORMATION, so repeated broadcasts after the
                    // device is stored do not rerun WRITE_DEVICE_ID.
                    if (step == AddJDDeviceStep.GET_BASE_INFORMATION) {
                        device = dataDevice;
                        // 继续下一步,进入写ID步骤
                        notifyProgress();
                        step = AddJDDeviceStep.WRITE_DEVICE_ID;
                        runStep();
                        return;
                    }
                } else {
                    LogUtils.w("AddJDDeviceManager", "notify many times");
                    return;
                }
            }

            @Override
            public void onFailure(MSmartError error) {
                // Retries only while still in GET_BASE_INFORMATION; an error arriving after the
                // step has changed is dropped.
                LogUtils.w("AddJDDeviceManager", "broadcast get base information failed : " + error.toString());
                // 出现异常，重试
                if (step == AddJDDeviceStep.GET_BASE_INFORMATION) {
                    retry(error);
                }
            }
        };

        // 在路由器下再次发现了智能设备
        deviceListener = new ValidCallBack<Bundle>() {
            @Override
            protected void onResponse(Bundle data) {
                LogUtils.d("AddJDDeviceManager", "device found when in device : " + data);
                DataDevice dataDevice = (DataDevice) data.getSerializable("device");
                if (dataDevice != null) {
                    if (step == AddJDDeviceStep.FIND_DEVICE_IN_ROUTER) {
                        // Success requires the rediscovered device's SN to equal the one captured
                        // during base-info; another device's broadcast is logged and ignored, and
                        // the listener keeps waiting.
                        if (TextUtils.equals(dataDevice.getSN(), AddJDDeviceManager.this.device.getSN())) {
                            // 配置完成
                            finished = true;
                            // With finished set, notifyProgress includes the device in the report
                            // and then calls reset(null).
                            notifyProgress();
                            return;
                        } else {
                            LogUtils.e("AddJDDeviceManager",
                                    "find other device when in device!!!,found " + dataDevice + " but configuring " + AddJDDeviceManager.this.device.toString());
                            return;
                        }
                    }
                } else {
                    LogUtils.w("AddJDDeviceManager", "notify many times");
                    return;
                }
            }

            @Override
            public void onFailure(MSmartError error) {
                LogUtils.w("AddJDDeviceManager", "broadcast find device when in device failed : " + error.toString());
                // 出现异常，重试
                if (step == AddJDDeviceStep.FIND_DEVICE_IN_ROUTER) {
                    retry(error);
                }
            }
        };
    }

    /**
     * 配置失败
     */
    final void onFailure(MSmartError error) {
        // The caller receives the original step error whether reset's router reconnect succeeds or
        // fails, never the reconnect error.
        LogUtils.e("AddJDDeviceManager", "call on failure : " + error.toString() + "   start reconnect router ap : " + routerFilter.toString());
        // 发生异常恢复到初始状态
        reset(new ValidCallBack<Void>() {

            @Override
            protected void onResponse(Void data) {
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onFailure(MSmartError reconnectError) {
                if (null != callback) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 执行其中一个步骤
     */
    final void runStep() {
        // 根据当前步骤，执行对应的方法
        switch (step) {
            // Each step method sets the next step and calls runStep again from its success
            // callback, so the flow advances through nested callbacks rather than a loop.
            case ENABLE_WIFI:
                enableWifi();
                break;
            case FIND_ROUTER_AP:
                findRouterAp();
                break;
            case CONNECT_MIDEA_AP:
                connectMideaAp();
                break;
            case GET_BASE_INFORMATION:
                getBaseInformation();
                break;
            case WRITE_DEVICE_ID:
                writeDeviceId();
                break;
            case WRITE_WIFI_CONFIGURE:
                writeWifiConfigure();
                break;
            case SWIFT_AP_TO_STA:
                switchApToSta();
                break;
            case CONNECT_ROUTER_AP:
                connectRouterAp();
                break;
            case FIND_DEVICE_IN_ROUTER:
                findDeviceInRouter();
                break;
            default:
                break;
        }
    }

    /**
     * 重试机制，当计数器小于3时，重新执行当前步骤，反之执行失败方法。
     */
    final void retry(MSmartError error) {
        // cancelled is set by reset and cleared by clean, so a failure arriving during teardown
        // does not restart a step.
        if (cancelled) {
            LogUtils.w("AddJDDeviceManager", "task is cancelled,no need to retry");
            return;
        }
        // Example: with retryCount at 3 the next failure calls onFailure; below that it increments
        // and reruns the same step.
        if (retryCount >= 3) {
            onFailure(error);
        } else {
            retryCount++;
            LogUtils.i("AddJDDeviceManager", "retry :" + step + "  times:" + retryCount);
            runStep();
        }
    }

    /**
     * 打开wifi
     */
    private void enableWifi() {
        LogUtils.i("AddJDDeviceManager", "start connect enable wifi");
        WifiConnectivityManager.getInstance().setWifiEnabled(true, new RequestCallback<Void>() {

            @Override
            public void onComplete(Void data) {
                // 下一步,找路由器热点
                notifyProgress();
                step = AddJDDeviceStep.FIND_ROUTER_AP;
                runStep();
            }

            @Override
            public void onFailure(MSmartError error) {
                // 重试
                retry(error);
            }
        });
    }

    /**
     * 寻找路由器热点，找到即连接
     */
    private void findRouterAp() {
        LogUtils.i("AddJDDeviceManager", "start find router ap");
        // 根据routerFilter与password
        WifiConnectivityManager.getInstance().connect(routerFilter, //
                password, false, new ValidCallBack<Bundle>() {

                    @Override
                    protected void onResponse(Bundle data) {
                        routerScanResult = (ScanResult) data.getParcelable("scanResult");
                        // 下一步,连接美的热点
                        notifyProgress();
                        step = AddJDDeviceStep.CONNECT_MIDEA_AP;
                        runStep();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        retry(error);
                    }

                    // Timeouts take the same retry path as failures here and in the other connect
                    // and TCP steps.
                    @Override
                    protected void onTimeout(MSmartError error) {
                        retry(error);
                    }
                });
    }

    /**
     * 连接智能设备的开放热点
     */
    private void connectMideaAp() {
        LogUtils.i("AddJDDeviceManager", "start connect midea ap:" + apFilter.toString());
        WifiConnectivityManager.getInstance().connect(apFilter,
                "12345678", true, new ValidCallBack<Bundle>() {

                    @Override
                    protected void onResponse(Bundle data) {
                        // The SSID of this ScanResult is the filter for both broadcast searches.
                        deviceScanResult = (ScanResult) data.getParcelable("scanResult");
                        notifyProgress();
                        step = AddJDDeviceStep.GET_BASE_INFORMATION;
                        runStep();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        retry(error);
                    }

                    @Override
                    protected void onTimeout(MSmartError error) {
                        retry(error);
                    }
                });
    }

    /**
     * 获取智能设备的基本信息
     */
    private void getBaseInformation() {
        LogUtils.i("AddJDDeviceManager", "start get base information");
        // 广播发现设备
        BroadcastFilter filter = new BroadcastFilter();
        // Filters broadcasts by the SSID of the device access point joined in the previous step.
        filter.addRules("SSID", deviceScanResult.SSID);
        BroadcastManager.getInstance().registerListener(baseInfoListener, //
                2000, 5, //
                filter);
    }

    /**
     * 写ID步骤
     */
    private void writeDeviceId() {
        // A device still reporting the ID from Util.getDeviceId(null, null) gets a new one over
        // TCP with a 5000 timeout; any other ID skips the write and goes straight to
        // WRITE_WIFI_CONFIGURE.
        LogUtils.i("AddJDDeviceManager", "start write deviceID:" + device.toString());
        // 判断设备ID是否为默认值
        if (device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            // 写入设备ID
            TcpManager.getInstance().send(//
                    device.getIP(), device.getPort(), 5000, //
                    buildAssignIdMessage(device.getType(), device.getSSID(), device.getSN()), //
                    new ValidCallBack<DataDevice>() {

                        @Override
                        protected void onResponse(DataDevice data) {
                            // 设备ID写入完成,进入下一个步骤
                            notifyProgress();
                            step = AddJDDeviceStep.WRITE_WIFI_CONFIGURE;
                            runStep();
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            retry(error);
                        }

                        @Override
                        protected void onTimeout(MSmartError error) {
                            retry(error);
                        }
                    });
        } else {
            LogUtils.d("AddJDDeviceManager", "no need to write deviceId : " + device.getHexDeviceId());
            // 无需写入设备ID,进入下一个步骤
            notifyProgress();
            step = AddJDDeviceStep.WRITE_WIFI_CONFIGURE;
            runStep();
        }
    }

    /**
     * 写Wifi信息
     */
    private void writeWifiConfigure() {
        LogUtils.i("AddJDDeviceManager", "start write wifi configure");
        // Sent to the IP and port captured from the base-info broadcast, so device must be set
        // before this step runs.
        TcpManager.getInstance().send(//
                device.getIP(), device.getPort(), 5000, //
                buildWifiConfigMessage(), new ValidCallBack<DataDevice>() {

                    @Override
                    protected void onResponse(DataDevice data) {
                        // 下一步,智能设备ap切换为sta
                        notifyProgress();
                        step = AddJDDeviceStep.SWIFT_AP_TO_STA;
                        runStep();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        retry(error);
                    }

                    @Override
                    protected void onTimeout(MSmartError error) {
                        retry(error);
                    }
                });
    }

    /**
     * ap切换为sta模式
     */
    private void switchApToSta() {
        LogUtils.i("AddJDDeviceManager", "start swift ap to sta");
        // Uses the same address and the same retry and timeout handling as the Wi-Fi config send.
        TcpManager.getInstance().send(//
                device.getIP(), device.getPort(), 5000, //
                buildSwitchModeMessage(), new ValidCallBack<DataDevice>() {

                    @Override
                    protected void onResponse(DataDevice data) {
                        // 智能设备ap切换sta完毕,进入下一步
                        notifyProgress();
                        step = AddJDDeviceStep.CONNECT_ROUTER_AP;
                        runStep();

                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        retry(error);
                    }

                    @Override
                    protected void onTimeout(MSmartError error) {
                        retry(error);
                    }
                });
    }

    /**
     * 连接Router AP
     */
    private void connectRouterAp() {
        LogUtils.i("AddJDDeviceManager", "start connect router ap");
        // 根据routerFilter与password
        WifiConnectivityManager.getInstance().connect(routerFilter, //
                password, true, new ValidCallBack<Bundle>() {

                    @Override
                    protected void onResponse(Bundle data) {
                        // Rejoins the router with the stored filter and password; success moves to
                        // the final broadcast search.
                        notifyProgress();
                        step = AddJDDeviceStep.FIND_DEVICE_IN_ROUTER;
                        runStep();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        retry(error);
                    }

                    @Override
                    protected void onTimeout(MSmartError error) {
                        retry(error);
                    }
                });
    }

    /**
     * 在路由热点下寻找智能设备
     */
    private void findDeviceInRouter() {
        LogUtils.i("AddJDDeviceManager", "start find device in router");
        // 广播发现设备
        BroadcastFilter filter = new BroadcastFilter();
        // Same SSID filter as the base-info search, but with 10 instead of 5 in the same argument
        // position.
        filter.addRules("SSID", deviceScanResult.SSID);
        BroadcastManager.getInstance().registerListener(deviceListener, //
                2000, 10, //
                filter);
    }

    /**
     * 创建设备Wifi配置报文
     */
    private DataMessageAppliances buildWifiConfigMessage() {
        // Header fields come from the discovered device.
        DataMessageAppliances message = new DataMessageAppliances(device.getType(),  //
                device.getHexDeviceId(), device.getProtocolVersion(), device.getSubType(), ((short) 0x0068));
        DataBodyNetConfigWifiRequest body = new DataBodyNetConfigWifiRequest();
        // encryptMode is the ordinal of WifiSecurityType for the router's ScanResult, so
        // reordering that enum changes the byte sent.
        body.encryptMode = (byte) WifiSecurityType.getScanResultSecurity(routerScanResult).ordinal();
        // Lengths are cast to byte, so an SSID longer than 127 bytes is sent as a negative length
        // and one longer than 255 wraps.
        body.ssidLenght = (byte) routerScanResult.SSID.getBytes().length;
        body.ssidContent = routerScanResult.SSID;
        // Counts bytes in the default charset, like the SSID length above.
        body.passwordLenght = (byte) password.getBytes().length;
        body.passwordContent = password;
        message.mDataBody = body;
        return message;
    }

    /**
     * 创建切换为STA模式请求
     */
    private DataMessageAppliances buildSwitchModeMessage() {
        DataMessageAppliances message = new DataMessageAppliances(device.getType(), //
                device.getHexDeviceId(), device.getProtocolVersion(), device.getSubType(), ((short) 0x0081));
        DataBodyNetSwitchWifiModeRequest body = new DataBodyNetSwitchWifiModeRequest();
        body.mode = 0x0002;
        message.mDataBody = body;
        return message;
    }

    /**
     * 通知当前进度
     */
    final void notifyProgress() {
        // Zeroing retryCount here gives each step its own three retries.
        retryCount = 0;
        if (callback != null) {
            Bundle data = new Bundle();
            data.putInt("totalStep", totalSteps);
            // currentStep is the 1-based ordinal of the step just finished, since callers notify
            // before advancing step: finishing ENABLE_WIFI reports 1 of 9, and the final device
            // match reports 9 of 9 with isFinished true.
            data.putInt("currentStep", step.ordinal() + 1);
            data.putString("currentStepDescription", step.toString());
            data.putBoolean("isFinished", finished);
            if (finished) {
                data.putSerializable("device", device);
            }
            callback.onComplete(data);
        }
        // The finished report goes out before reset, which later clears device and the other
        // stored fields.
        if (finished) {
            reset(null);
        }
    }

    /**
     * 清理数据
     */
    final void clean() {
        // Clears every per-run field, including cancelled and finished; callback and step are
        // kept.
        deviceScanResult = null;
        routerScanResult = null;
        apFilter = null;
        routerFilter = null;
        password = null;
        retryCount = 0;
        device = null;
        finished = false;
        cancelled = false;
        LogUtils.d("AddJDDeviceManager", "clean info");
    }

    @Override
    public void reset(final RequestCallback<Void> listener) {
        LogUtils.d("AddJDDeviceManager", "start reset");
        // Set first so retry stops rerunning steps while teardown and the router reconnect are in
        // progress.
        cancelled = true;
        // 断开socket连接
        TcpManager.getInstance().reset(null);
        // 销毁广播监听
        BroadcastManager.getInstance().unregisterListener(baseInfoListener);
        BroadcastManager.getInstance().unregisterListener(deviceListener);
        // 重置wifi连接并重新连接路由器热点,无论是否连接成功
        WifiConnectivityManager.getInstance().reset(null);
        // The reconnect uses the stored filter and password, and clean runs only after it answers,
        // so those fields stay set until then; the listener gets the reconnect's result.
        if (null != routerFilter) {
            LogUtils.d("AddJDDeviceManager", "start reconnect : " + routerFilter.toString());
            WifiConnectivityManager.getInstance().connect(routerFilter, password, false, new ValidCallBack<Bundle>() {

                @Override
                protected void onResponse(Bundle data) {
                    LogUtils.d("AddJDDeviceManager", "reset success");
                    Util.callOnSuccess(listener, null);
                    // 清除数据
                    clean();
                }

                @Override
                public void onFailure(MSmartError error) {
                    LogUtils.e("AddJDDeviceManager", "reset failed : " + error.toString());
                    Util.callOnFailure(listener, error);
                    // 清除数据
                    clean();
                }
            });
        } else {
            // With no router filter, reset finishes at once: clean runs and then the listener gets
            // success.
            LogUtils.d("AddJDDeviceManager", "reset success");
            clean();
            Util.callOnSuccess(listener, null);
        }
    }

    @Override
    public void startConfigure(ScanResultFilter deviceScanResultFilter, ScanResultFilter routerScanResultFilter, String password, String routerName, RequestCallback<Bundle> listener) {
        // A null listener is rejected first; a null password or either null filter is reported
        // through the listener with code 4038 and no step runs, while routerName may be null.
        Util.notNull(listener, "startConfigure callBack");
        // 判断传入数据是否为空
        if (password == null || deviceScanResultFilter == null || routerScanResultFilter == null) {
            LogUtils.e("AddJDDeviceManager", "start configure failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(listener, 4038);
            return;
        }
        // 保存配置参数
        this.apFilter = deviceScanResultFilter;
        this.routerFilter = routerScanResultFilter;
        this.password = password;
        this.routerName = routerName;
        this.callback = listener;

        // 开始默认步骤
        step = AddJDDeviceStep.ENABLE_WIFI;
        // finished is cleared so every progress report before the final match says unfinished.
        finished = false;
        // 开始运行
        runStep();
    }
}
