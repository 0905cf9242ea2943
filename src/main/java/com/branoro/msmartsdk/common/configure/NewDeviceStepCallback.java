/*
 * Shared completion logic for the add-new-device steps. On success, a subclass's handle stores the
 * step's result in the manager; then progress is reported, and the manager moves to this step's
 * fixed next step and runs it. Any failure goes to retryOrFail.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * 添加新设备的一步完成后报告进度并进入下一步，失败时重试
 */
abstract class NewDeviceStepCallback<T> implements RequestCallback<T> {

    final AddNewDeviceManager manager;
    private final AddNewDeviceStep nextStep;

    NewDeviceStepCallback(AddNewDeviceManager manager, AddNewDeviceStep nextStep) {
        this.manager = manager;
        this.nextStep = nextStep;
    }

    /**
     * 本步的结果，在进入下一步前处理
     */
    void handle(T data) {
    }

    @Override
    public void onComplete(T data) {
        // handle runs first so the data is stored before progress is reported and before the next
        // step starts.
        handle(data);
        manager.notifyProgress();
        manager.currentStep = nextStep;
        manager.runCurrentStep();
    }

    @Override
    public void onFailure(MSmartError error) {
        manager.retryOrFail(error);
    }
}
