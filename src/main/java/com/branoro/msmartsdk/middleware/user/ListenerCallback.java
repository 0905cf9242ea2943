/*
 * Adapts a request with no result data to an MSmartListener, calling onComplete on success and
 * passing any error through Util.callOnFailure.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListener;

import java.lang.reflect.Type;

/**
 * 把请求的成功或失败转给调用者的监听
 */
class ListenerCallback extends ValidCallBack<Void> {

    /**
     * Package-visible so subclasses such as LogoutCallback can reach the manager's context.
     */
    final MSmartUserManagerImpl manager;
    private final MSmartListener listener;

    ListenerCallback(MSmartUserManagerImpl manager, Type type, MSmartListener listener) {
        super(type);
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    protected void onResponse(Void data) {
        listener.onComplete();
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
