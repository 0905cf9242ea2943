/*
 * Receives the result of a LAN send. Success needs no action here, and a failure is passed to the
 * manager's data response listener.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.utils.Util;

/**
 * 局域网发送的结果：应答经通道的接收者送出，这里只报告失败
 */
class LanResponseCallback implements InternalHandleInterface {

    private final TransportManager manager;

    LanResponseCallback(TransportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Bundle data) {
    }

    @Override
    public void onFailure(MSmartError error) {
        // The listener is read from the manager at failure time, so the one installed last, for
        // example by TransportUtil.register, gets the error.
        Util.callOnFailure(manager.dataResponseListener, error);
    }
}
