/*
 * Reports the result of stopping MSC sending through StopListenerCallback, without adding
 * behaviour.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.openapi.MSmartListener;

class StopSendMSCCallback extends StopListenerCallback {

    StopSendMSCCallback(MSmartDeviceManagerImpl manager, MSmartListener listener) {
        super(listener);
    }
}
