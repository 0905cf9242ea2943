/*
 * Adds no behaviour of its own; it passes manager and listener unchanged to DeviceMapCallback.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;

class AddConfiguredDeviceCallback extends DeviceMapCallback {

    AddConfiguredDeviceCallback(MSmartDeviceManagerImpl manager, MSmartMapListener listener) {
        super(manager, listener);
    }
}
