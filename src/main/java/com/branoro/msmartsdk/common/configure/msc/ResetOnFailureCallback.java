/*
 * FailureResetCallback bound to the AddMSCDeviceManager's configureCallback and the given error;
 * all its behaviour comes from the base class.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.configure.FailureResetCallback;
import com.branoro.msmartsdk.common.exception.MSmartError;

class ResetOnFailureCallback extends FailureResetCallback {

    ResetOnFailureCallback(AddMSCDeviceManager manager, MSmartError error) {
        super(manager.configureCallback, error);
    }
}
