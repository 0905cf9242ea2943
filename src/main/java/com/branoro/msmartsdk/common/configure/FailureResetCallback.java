package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;

/**
 * 复位完成后把配置失败报告给调用者
 */
class FailureResetCallback implements RequestCallback<Void> {

    private final AddNewDeviceManager manager;
    private final MSmartError error;

    FailureResetCallback(AddNewDeviceManager manager, MSmartError error) {
        this.manager = manager;
        this.error = error;
    }

    @Override
    public void onComplete(Void data) {
        Util.callOnFailure(manager.configureCallback, error);
    }

    @Override
    public void onFailure(MSmartError e) {
        Util.callOnFailure(manager.configureCallback, error);
    }
}
