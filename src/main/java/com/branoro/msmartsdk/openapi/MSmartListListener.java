/*
 * Callback for operations that answer with a list of maps, or with an error code and message.
 */
package com.branoro.msmartsdk.openapi;

import java.util.List;
import java.util.Map;

public interface MSmartListListener {

    void onComplete(List<Map<String, Object>> result);

    void onError(int errorCode, String errorMessage);
}
