/*
 * FailureResetCallback bound to the IdentifyManager's identifyCallback and the given error; all
 * its behaviour comes from the base class.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.configure.FailureResetCallback;
import com.branoro.msmartsdk.common.exception.MSmartError;

class ResetFailureCallback extends FailureResetCallback {

    ResetFailureCallback(IdentifyManager manager, MSmartError error) {
        super(manager.identifyCallback, error);
    }
}
