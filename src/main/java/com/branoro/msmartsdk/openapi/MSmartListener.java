/*
 * Callback for operations that report bare success, or an error code and message.
 */
package com.branoro.msmartsdk.openapi;

public interface MSmartListener {

    void onComplete();

    void onError(int errorCode, String errorMessage);
}
