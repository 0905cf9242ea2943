/*
 * Uses the same conversion and isAdded check as DeviceMapCallback, under a separate type.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;

class IdentifyBySDKCallback extends DeviceMapCallback {

    IdentifyBySDKCallback(MSmartDeviceManagerImpl manager, MSmartMapListener listener) {
        super(manager, listener);
    }
}
