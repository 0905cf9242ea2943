/*
 * Finishes a reset in the add-new-device flow after the router reconnect: the manager's info is
 * cleared and the reset callback succeeds whether the reconnect worked or not.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;

/**
 * 复位时重新连接路由器，无论成败都清除配置信息并完成复位
 */
class ReconnectCallback implements RequestCallback<Bundle> {

    private final AddNewDeviceManager manager;
    private final RequestCallback<Void> resetCallback;

    ReconnectCallback(AddNewDeviceManager manager, RequestCallback<Void> resetCallback) {
        this.manager = manager;
        this.resetCallback = resetCallback;
    }

    @Override
    public void onComplete(Bundle data) {
        manager.clearInfo();
        Util.callOnSuccess(resetCallback, null);
    }

    @Override
    public void onFailure(MSmartError error) {
        // Failure takes the success path. onComplete never reads the Bundle, so null is passed.
        onComplete(null);
    }
}
