/*
 * Finds a device on the router network by its SSID and reads its information over TCP, which
 * yields its subtype. getDeviceSubType sets the step to FIND_DEVICE_IN_ROUTER, and executeStep
 * dispatches on the shared step field through the later steps WRITE_DEVICE_ID and
 * GET_AO_INFORMATION. Results are handed to callback objects that receive this manager.
 * retryOrFail re-runs the current step up to three times, and onSuccess or onFailure ends the run
 * through reset, which stops TCP and UDP listening and clears state.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

public class GetDeviceSubTypeManager {
    /**
     * UDP listener created once in initCallbacks and unregistered in reset.
     */
    RequestCallback<Bundle> broadcastListener;
    GetDeviceSubTypeStep step;
    private String ssid;
    DataDevice device;
    RequestCallback<Bundle> callback;
    /**
     * Shared by all steps of one run; onSuccess and cleanInfo clear it.
     */
    private int retryCount;

    public GetDeviceSubTypeManager() {
        initCallbacks();
    }

    /**
     * Same assign-ID message as in AddMSCDeviceManager: the default ID in the header, the ID built
     * from SSID and SN in the body, and message id 0x43.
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

    private void initCallbacks() {
        broadcastListener = new SubTypeUdpListener(this);
    }

    final void onFailure(MSmartError error) {
        LogUtils.e("GetDeviceSubTypeManager", "call on failure : " + error.toString());
        reset(new SubTypeResetOnFailureCallback(this, error));
    }

    /**
     * 执行任务
     */
    final void executeStep() {
        switch (step) {
            case FIND_DEVICE_IN_ROUTER:
                findDeviceInRouter();
                break;
            case WRITE_DEVICE_ID:
                writeDeviceId();
                break;
            case GET_AO_INFORMATION:
                getAoInformation();
                break;
        }
    }

    /**
     * 重试或者失败回调
     *
     * @param error 错误码
     */
    final void retryOrFail(MSmartError error) {
        // Unlike AddMSCDeviceManager there is no cancellation check: an error at retryCount 3
        // fails, and any lower count re-runs the step, so a step runs at most four times.
        if (retryCount >= 3) {
            onFailure(error);
        } else {
            retryCount++;
            LogUtils.i("GetDeviceSubTypeManager", "retry :" + step + "  times:" + retryCount);
            executeStep();
        }
    }

    /**
     * 等待UDP响应
     */
    private void findDeviceInRouter() {
        LogUtils.i("GetDeviceSubTypeManager", "start find device");

        //通过UDP获取设备信息
        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules("SSID", ssid);
        // Passes 5 as the third argument, where AddMSCDeviceManager passes Integer.MAX_VALUE.
        BroadcastManager.getInstance().registerListener(broadcastListener, 2000, 5, filter);
    }

    /**
     * 写入DeviceId
     */
    private void writeDeviceId() {
        LogUtils.i("GetDeviceSubTypeManager", "start write deviceID:" + device.toString());
        // Only the default ID from Util.getDeviceId(null, null) triggers a write; any other ID
        // skips to GET_AO_INFORMATION.
        if (device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            SubTypeDeviceIdWriteCallback callback = new SubTypeDeviceIdWriteCallback(this);
            TcpManager.getInstance().send(device.getIP(), device.getPort(),
                    5000, createAssignDevIdMessage(device.getType(), device.getSSID(),
                            device.getSN()), callback);
        } else {
            LogUtils.d("GetDeviceSubTypeManager", "no need to write deviceId : " + device.getHexDeviceId());
            step = GetDeviceSubTypeStep.GET_AO_INFORMATION;
            executeStep();
        }
    }

    /**
     * 获取A0信息
     */
    private void getAoInformation() {
        LogUtils.i("GetDeviceSubTypeManager", "start get a0 information");
        TcpManager.getInstance().send(device.getIP(), device.getPort(),
                5000, buildDevInfoMessage(), new SubTypeAoInformationCallback(this));
    }

    /**
     * 构建查询设备信息消息,目的是为了获得SubType
     */
    private DataMessageAppliances buildDevInfoMessage() {
        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(device.getType(),
                device.getHexDeviceId(),
                device.getProtocolVersion(),
                device.getSubType(),
                (short) 0x20);
        // The information request body is sent with message id 0x20 and the device's current ID,
        // protocol version and subtype.
        dataMessageAppliances.mDataBody = new DataBodyDevGetInformationRequest();
        return dataMessageAppliances;
    }

    /**
     * 获取成功
     */
    final void onSuccess() {
        // Clears retries, passes the device under key "device", then resets.
        retryCount = 0;
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            callback.onComplete(bundle);
        }
        reset(null);
    }

    /**
     * Unlike AddMSCDeviceManager, ssid is cleared here; step and callback keep their values.
     */
    private void cleanInfo() {
        ssid = null;
        device = null;
        retryCount = 0;
        LogUtils.d("GetDeviceSubTypeManager", "clean info");
    }

    public void getDeviceSubType(String ssid, RequestCallback<Bundle> callBack) {
        Util.notNull(callBack, "getDeviceSubType callBack");
        // A null or empty ssid fails with 4073; a null callback has already been rejected by
        // Util.notNull.
        if (TextUtils.isEmpty(ssid)) {
            LogUtils.e("GetDeviceSubTypeManager", "get device SubType failed : " + Code.getCodeMessage(4073));
            Util.callOnFailure(callBack, 4073);
        } else {
            this.ssid = ssid;
            this.callback = callBack;
            step = GetDeviceSubTypeStep.FIND_DEVICE_IN_ROUTER;
            executeStep();
        }
    }

    public void reset(RequestCallback<Void> callBack) {
        LogUtils.d("GetDeviceSubTypeManager", "start reset");

        // Only TCP and the UDP listener are stopped, and the reset callback runs before cleanInfo,
        // so the run's state is still set while it runs.
        TcpManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(broadcastListener);
        Util.callOnSuccess(callBack, null);
        cleanInfo();
    }
}
