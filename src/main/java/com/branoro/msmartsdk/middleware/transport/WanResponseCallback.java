/*
 * Handles cloud send results exactly as the LAN callback does, by passing failures to the data
 * response listener.
 */
package com.branoro.msmartsdk.middleware.transport;

/**
 * 云端透传的结果：应答经通道的接收者送出，这里只报告失败
 */
class WanResponseCallback extends LanResponseCallback {

    WanResponseCallback(TransportManager manager) {
        super(manager);
    }
}
