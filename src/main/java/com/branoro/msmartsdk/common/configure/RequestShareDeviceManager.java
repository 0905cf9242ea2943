/*
 * Runs a three-step request to have a device shared with a user: a broadcast search for the device
 * ID, a bind-info post, then a share-request post. begShareDevice stores the IDs and callback and
 * starts at FIND_DEVICE_IN_ROUTER. Each success sets the next step and calls runStep again; failed
 * posts go to retry, which reruns the current step up to three times before onFailure. reset
 * increments the generation counter, resets the TCP manager, unregisters the broadcast listener
 * and clears the stored IDs, so HTTP responses from before the reset see a stale generation and
 * are dropped.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.AsyncClient;
import com.branoro.msmartsdk.middleware.device.DeviceRequest;

import java.util.ArrayList;

public class RequestShareDeviceManager {
    // 记录当前步骤
    RequestShareDeviceStep step;
    // 重试次数
    private int retryCount;
    // 回调
    RequestCallback<Bundle> callback;
    private DeviceRequest deviceRequest;
    private String deviceId;
    private String userId;
    // 每次重置后递增，用于忽略重置前发出的请求的响应
    private int generation;

    /**
     * Created once in init and reused, so reset unregisters the same instance that
     * findDeviceInRouter registered.
     */
    RequestCallback<Bundle> broadcastListener; // 用于广播监听

    public RequestShareDeviceManager() {
        init();
    }

    private void init() {
        deviceRequest = new DeviceRequest();
        //广播的回调
        broadcastListener = new ValidCallBack<Bundle>() {
            @Override
            protected void onResponse(Bundle data) {
                // A bundle without a device object is logged as a repeated notification and
                // ignored.
                DataDevice dataDevice = (DataDevice) data.getSerializable("device");
                if (dataDevice != null) {
                    // Only the search step advances, so further broadcasts after the flow has
                    // moved on cannot start a second bind-info request.
                    if (step == RequestShareDeviceStep.FIND_DEVICE_IN_ROUTER) {
                        // 已发现设备，进入获取绑定信息步骤
                        step = RequestShareDeviceStep.GET_DEVICE_BIND_INFO;
                        runStep();
                        return;
                    }
                } else {
                    LogUtils.w("GetDeviceSubTypeManager", "notify many times");
                    return;
                }
            }

            @Override
            public void onFailure(MSmartError error) {
                // Broadcast failure does not go through retry; it goes straight to the manager's
                // onFailure, which resets and reports the error.
                LogUtils.w("GetDeviceSubTypeManager", "broadcast find device in router failed : " + error.toString());
                // 出现异常，通知请求失败
                RequestShareDeviceManager.this.onFailure(error);
            }
        };
    }

    /**
     * 请求分享失败
     */
    final void onFailure(MSmartError error) {
        // The caller's callback gets the error only from reset's success callback, after the
        // listeners are torn down.
        LogUtils.e("GetDeviceSubTypeManager", "call on failure : " + error.toString());
        // 发生异常恢复到初始状态
        reset(new ValidCallBack<Void>() {
            @Override
            protected void onResponse(Void data) {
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
            // Dispatch depends only on the current value of step, so callers must set step before
            // calling runStep.
            case FIND_DEVICE_IN_ROUTER:
                findDeviceInRouter();
                break;
            case GET_DEVICE_BIND_INFO:
                getDeviceBindInfo();
                break;
            case REQUEST_SHARE_DEVICE:
                requestShareDevice();
                break;
            default:
                break;
        }
    }

    /**
     * 重试机制，当计数器小于3时，重新执行当前步骤，反之执行失败方法。
     */
    final void retry(MSmartError error) {
        // Example: the first three failures raise retryCount to 1, 2 and 3, and each reruns the
        // step; the fourth failure sees 3 and calls onFailure.
        if (retryCount >= 3) {
            onFailure(error);
        } else {
            retryCount++;
            LogUtils.i("GetDeviceSubTypeManager", "retry :" + step + "  times:" + retryCount);
            runStep();
        }
    }

    private void findDeviceInRouter() {
        LogUtils.i("GetDeviceSubTypeManager", "start find device");
        // 广播发现设备
        BroadcastFilter filter = new BroadcastFilter();
        // The search is keyed on the stored deviceId, so only that device's broadcast can move the
        // flow on.
        filter.addRules("DID", deviceId);
        BroadcastManager.getInstance().registerListener(broadcastListener, //
                2000, 5, //
                filter);
    }


    /**
     * 获取设备绑定信息
     */
    private void getDeviceBindInfo() {
        // Captures the generation when the request is sent; both callbacks compare against it, so
        // a response arriving after reset is ignored.
        final int current = generation;
        AsyncClient.post(Urls.command_appliance_info_bind_get,
                deviceRequest.appliancesInfoGet(deviceId),
                new ValidCallBack<ArrayList<Bundle>>(new TypeToken<ArrayList<Bundle>>() {
                }.getType()) {

                    @Override
                    protected void onResponse(ArrayList<Bundle> data) {
                        if (current != generation) {
                            return;
                        }
                        // 进入请求分享步骤
                        step = RequestShareDeviceStep.REQUEST_SHARE_DEVICE;
                        runStep();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        if (current != generation) {
                            return;
                        }
                        retry(error);
                    }

                });
    }

    /**
     * 请求家电分享
     */
    private void requestShareDevice() {
        LogUtils.i("GetDeviceSubTypeManager", "startRequestShareDevice!");
        // Same generation check as the bind-info step, so a share reply from a run that was reset
        // cannot call complete.
        final int current = generation;
        AsyncClient.post(Urls.command_appliance_share_beg,
                deviceRequest.begShareDevice(deviceId, userId),
                new ValidCallBack<ArrayList<Bundle>>(new TypeToken<ArrayList<Bundle>>() {
                }.getType()) {

                    @Override
                    protected void onResponse(ArrayList<Bundle> data) {
                        if (current != generation) {
                            return;
                        }
                        // A successful share request ends the run through complete.
                        complete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        if (current != generation) {
                            return;
                        }
                        retry(error);
                    }

                });
    }

    /**
     * 任务完成，清除数据
     */
    final void complete() {
        // Success is reported with a null payload before reset(null) clears the IDs; the callback
        // field itself is kept.
        retryCount = 0;
        if (callback != null) {
            callback.onComplete(null);
        }
        reset(null);
    }

    /**
     * 清理数据
     */
    private void clean() {
        // Leaves step, callback and generation untouched; the next begShareDevice overwrites step
        // and callback.
        deviceId = null;
        userId = null;

        retryCount = 0;
        LogUtils.d("GetDeviceSubTypeManager", "clean info");
    }

    public void begShareDevice(String deviceId, String userId, RequestCallback<Bundle> callback) {
        // A null callback is rejected before anything else; an empty deviceId or userId is
        // reported through the callback with code 4074 and no step runs.
        Util.notNull(callback, "begShareDevice callBack");
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId)) {
            LogUtils.e("GetDeviceSubTypeManager", "begShareDevice failed : " + Code.getCodeMessage(4074));
            Util.callOnFailure(callback, 4074);
            return;
        }
        this.deviceId = deviceId;
        this.userId = userId;
        this.callback = callback;
        // Every run starts from the search step, wherever an earlier run stopped.
        step = RequestShareDeviceStep.FIND_DEVICE_IN_ROUTER;
        runStep();
    }

    /**
     * 恢复默认设置，断开正在进行的连接动作
     */
    public void reset(final RequestCallback<Void> listener) {
        LogUtils.d("GetDeviceSubTypeManager", "start reset");
        // Incremented first so any bind-info or share response still in flight from before this
        // call is discarded.
        generation++;
        // 断开socket连接
        TcpManager.getInstance().reset(null);
        // 销毁广播监听
        BroadcastManager.getInstance().unregisterListener(broadcastListener);
        // The listener is notified before clean clears the stored IDs and retry count.
        Util.callOnSuccess(listener, null);
        // 清除数据
        clean();
    }

}
