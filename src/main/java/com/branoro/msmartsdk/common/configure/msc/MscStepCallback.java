/*
 * Template for the quick-connect adding steps. onComplete runs the subclass hook, sets the
 * manager's step to the fixed next step and calls executeStep. onFailure passes the error to
 * retryOrFail.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * 快连添加设备的一步完成后进入下一步，失败时重试
 */
abstract class MscStepCallback<T> implements RequestCallback<T> {

    final AddMSCDeviceManager manager;
    private final AddMSCDeviceStep nextStep;

    MscStepCallback(AddMSCDeviceManager manager, AddMSCDeviceStep nextStep) {
        this.manager = manager;
        this.nextStep = nextStep;
    }

    void handle(T data) {
    }

    @Override
    public void onComplete(T data) {
        // handle runs before the step changes, so anything it stores on the manager is already in
        // place when executeStep starts the next step.
        handle(data);
        manager.step = nextStep;
        manager.executeStep();
    }

    @Override
    public void onFailure(MSmartError error) {
        manager.retryOrFail(error);
    }
}
