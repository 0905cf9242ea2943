/*
 * Generic result callback: onComplete receives the typed data, and onFailure receives an
 * MSmartError.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.exception.MSmartError;

public interface RequestCallback<T> {

    void onComplete(T data);

    void onFailure(MSmartError error);
}
