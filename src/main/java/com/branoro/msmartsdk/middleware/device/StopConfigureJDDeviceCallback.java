/*
 * Reports the result of stopping JD configuration through StopListenerCallback, without adding
 * behaviour.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartListener;

class StopConfigureJDDeviceCallback extends StopListenerCallback {

    StopConfigureJDDeviceCallback(MSmartDeviceManagerImpl manager, MSmartListener listener) {
        super(listener);
    }
}
