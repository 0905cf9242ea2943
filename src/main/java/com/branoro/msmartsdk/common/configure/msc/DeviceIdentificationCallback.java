/*
 * Identify-flow callback whose only behaviour is the inherited retry on failure.
 */
package com.branoro.msmartsdk.common.configure.msc;

class DeviceIdentificationCallback extends IdentifyRequestCallback {

    DeviceIdentificationCallback(IdentifyManager manager) {
        super(manager);
    }
}
