/*
 * FailureResetCallback bound to the GetDeviceSubTypeManager's callback and the given error; all
 * its behaviour comes from the base class.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.configure.FailureResetCallback;
import com.branoro.msmartsdk.common.exception.MSmartError;

class SubTypeResetOnFailureCallback extends FailureResetCallback {

    SubTypeResetOnFailureCallback(GetDeviceSubTypeManager manager, MSmartError error) {
        super(manager.callback, error);
    }
}
