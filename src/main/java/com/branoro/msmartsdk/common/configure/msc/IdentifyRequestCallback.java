/*
 * Shared base for identify-flow LAN request callbacks. onSuccess does nothing, and onFailure
 * passes the error to IdentifyManager.retryOnError, so subclasses only need a constructor.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * 认证过程中的局域网请求：应答由IdentifyManager.onReceive处理，这里只在失败时重试
 */
class IdentifyRequestCallback implements InternalHandleInterface {

    private final IdentifyManager manager;

    IdentifyRequestCallback(IdentifyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Bundle data) {
    }

    @Override
    public void onFailure(MSmartError error) {
        manager.retryOnError(error);
    }
}
