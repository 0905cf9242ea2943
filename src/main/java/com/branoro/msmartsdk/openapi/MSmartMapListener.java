/*
 * Callback for operations that answer with one map, or an error code and message.
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

public interface MSmartMapListener {

    void onComplete(Map<String, Object> result);

    void onError(int errorCode, String errorMessage);
}
