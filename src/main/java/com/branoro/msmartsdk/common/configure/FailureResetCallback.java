/*
 * Ends a reset by reporting the error that caused it to the caller's callback, whether the reset
 * itself succeeded or failed.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;

/**
 * 复位完成后把失败报告给调用者
 */
public class FailureResetCallback implements RequestCallback<Void> {

    private final RequestCallback<?> callback;
    private final MSmartError error;

    public FailureResetCallback(RequestCallback<?> callback, MSmartError error) {
        this.callback = callback;
        this.error = error;
    }

    /**
     * Reports to the add-new-device manager's configureCallback.
     */
    FailureResetCallback(AddNewDeviceManager manager, MSmartError error) {
        this(manager.configureCallback, error);
    }

    @Override
    public void onComplete(Void data) {
        Util.callOnFailure(callback, error);
    }

    @Override
    public void onFailure(MSmartError e) {
        // The reset's own error is ignored, so the caller always sees the original failure.
        Util.callOnFailure(callback, error);
    }
}
