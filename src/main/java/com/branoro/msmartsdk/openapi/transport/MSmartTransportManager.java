/*
 * Declares message transport: raw data sent to an appliance, incoming push messages handed in, and
 * listeners registered for status notifications and data responses.
 */
package com.branoro.msmartsdk.openapi.transport;

import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.Map;

public interface MSmartTransportManager {

    boolean handlePushMessage(String pushMessage);

    void notifyStatus(int code, Map<String, Object> response);

    void registerSDKUpdateListener(MSmartStatusNotifyListener statusListener);

    /**
     * The only method here that takes binary data; it answers with an int instead of a listener.
     */
    int sendDataMessage(String applianceId, short messageId, byte[] data, boolean force);

    void setDataResponseListener(MSmartMapListener resultListener);

    void unregisterSDKUpdateListener(MSmartStatusNotifyListener statusListener);
}
