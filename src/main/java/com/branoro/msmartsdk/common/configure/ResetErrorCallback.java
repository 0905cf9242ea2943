/*
 * Reports a stored error to an AddConfiguredDeviceManager's callback once a reset completes or
 * fails.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.exception.MSmartError;

class ResetErrorCallback extends FailureResetCallback {

    ResetErrorCallback(AddConfiguredDeviceManager manager, MSmartError error) {
        super(manager.callback, error);
    }
}
