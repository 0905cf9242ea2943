/*
 * Receives the outcome of sending MSC packets alone and only logs it under the
 * MSmartDeviceManagerImpl tag. No listener is notified either way.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;

/**
 * 只发快连组播包时的结果只记录日志
 */
class SendMscPacketCallback implements RequestCallback<Void> {

    SendMscPacketCallback(MSmartDeviceManagerImpl manager) {
    }

    @Override
    public void onComplete(Void data) {
        LogUtils.d("MSmartDeviceManagerImpl", "send msc packet finished");
    }

    @Override
    public void onFailure(MSmartError error) {
        LogUtils.e("MSmartDeviceManagerImpl", "send msc packet failed : " + error);
    }
}
