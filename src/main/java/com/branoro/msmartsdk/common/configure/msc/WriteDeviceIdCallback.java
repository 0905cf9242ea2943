/*
 * Identify-flow callback whose only behaviour is the inherited retry on failure.
 */
package com.branoro.msmartsdk.common.configure.msc;

class WriteDeviceIdCallback extends IdentifyRequestCallback {

    WriteDeviceIdCallback(IdentifyManager manager) {
        super(manager);
    }
}
