/*
 * The transport contract used by callers: send a message to a device, install the listener that
 * receives replies and errors, and release resources through IRelease.
 */
package com.branoro.msmartsdk.middleware.transport;

import com.branoro.msmartsdk.common.configure.IRelease;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

public interface ITransportManager extends IRelease {

    int sendDataMessage(String deviceId, short messageId, byte[] data, boolean forceWan);

    void setDataResponseListener(MSmartMapListener listener);
}
