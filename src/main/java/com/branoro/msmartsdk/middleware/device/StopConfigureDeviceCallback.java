/*
 * Reports the result of stopping configuration through StopListenerCallback, without adding
 * behaviour.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartListener;

class StopConfigureDeviceCallback extends StopListenerCallback {

    StopConfigureDeviceCallback(MSmartDeviceManagerImpl manager, MSmartListener listener) {
        super(listener);
    }
}
