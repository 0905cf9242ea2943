/*
 * Completion callback for the quick-connect multicast, built in one of two modes. With an
 * AddMSCDeviceManager, failures go to that manager's retryOrFail. With a caller's RequestCallback,
 * success and failure are forwarded to it through Util. onComplete only logs.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

/**
 * 组播发送结束：MSCManager把结果交给调用者；快连添加设备时发送失败则重试
 */
class MulticastCallback implements InternalHandleInterface, RequestCallback<Void> {

    private AddMSCDeviceManager manager;
    private RequestCallback<Void> callback;

    MulticastCallback(AddMSCDeviceManager manager) {
        this.manager = manager;
    }

    MulticastCallback(MSCManager mscManager, RequestCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Bundle data) {
        Util.callOnSuccess(callback, null);
    }

    @Override
    public void onComplete(Void data) {
        LogUtils.d("AddMSCDeviceManager", "send multicast finished");
    }

    @Override
    public void onFailure(MSmartError error) {
        // A non-null manager marks the adding-flow mode; otherwise the error goes to the caller's
        // callback.
        if (manager != null) {
            manager.retryOrFail(error);
        } else {
            Util.callOnFailure(callback, error);
        }
    }
}
