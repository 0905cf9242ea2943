/*
 * Receives the result of stopping configuration during release and only logs it under the
 * MSmartDeviceManagerImpl tag. It logs at debug level on success, and on failure it logs an error
 * with the message.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 释放时停止配置的结果只记录日志
 */
class ReleaseStopConfigureListener implements MSmartListener {

    ReleaseStopConfigureListener(MSmartDeviceManagerImpl manager) {
    }

    @Override
    public void onComplete() {
        LogUtils.d("MSmartDeviceManagerImpl", "stop configure on release");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtils.e("MSmartDeviceManagerImpl", "stop configure on release failed : " + errorMessage);
    }
}
