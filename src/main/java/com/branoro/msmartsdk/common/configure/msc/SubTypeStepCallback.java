/*
 * Base for the sub-type read callbacks. It holds the shared manager and sends every failure to
 * retryOrFail, leaving onComplete to each subclass.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * 读取设备子类型的一步完成后进入下一步，失败时重试
 */
abstract class SubTypeStepCallback<T> implements RequestCallback<T> {

    final GetDeviceSubTypeManager manager;

    SubTypeStepCallback(GetDeviceSubTypeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(MSmartError error) {
        manager.retryOrFail(error);
    }
}
