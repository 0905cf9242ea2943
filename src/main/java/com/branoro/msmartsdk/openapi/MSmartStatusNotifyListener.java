/*
 * Receives status notifications as a code plus a map of data.
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

public interface MSmartStatusNotifyListener {

    void onNotify(int code, Map<String, Object> data);
}
