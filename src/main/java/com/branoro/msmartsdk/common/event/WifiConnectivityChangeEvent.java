/*
 * Carries one Wi-Fi connection flag, fixed at construction, with no device attached.
 */
package com.branoro.msmartsdk.common.event;

public class WifiConnectivityChangeEvent {

    private boolean mConnected;

    public WifiConnectivityChangeEvent(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
