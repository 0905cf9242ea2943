/*
 * InternalClient calls one of these on the main thread for each request that was not cancelled.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.MSmartError;

/**
 * InternalRequest的结果，在主线程回调
 */
public interface InternalHandleInterface {

    void onSuccess(Bundle data);

    void onFailure(MSmartError error);
}
