/*
 * Reports an identified device exactly as DeviceMapCallback does, including the local isAdded
 * check by SN.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartMapListener;

class IdentifyByDeviceCallback extends DeviceMapCallback {

    IdentifyByDeviceCallback(MSmartDeviceManagerImpl manager, MSmartMapListener listener) {
        super(manager, listener);
    }
}
