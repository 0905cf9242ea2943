/*
 * Reports a device result exactly as DeviceMapCallback does, under its own type.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;

class DeviceSubTypeCallback extends DeviceMapCallback {

    DeviceSubTypeCallback(MSmartDeviceManagerImpl manager, MSmartMapListener listener) {
        super(manager, listener);
    }
}
