/*
 * Base class for background work run by InternalClient. Subclasses implement execute; cancel only
 * sets a flag, which the client checks before running the request and again before delivering its
 * result.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

/**
 * 由InternalClient在后台执行的请求
 */
public abstract class InternalRequest {

    private final InternalHandleInterface mHandler;
    /**
     * Volatile because cancel may be called on a different thread from the one that runs and
     * checks the request.
     */
    private volatile boolean mCancelled;

    protected InternalRequest(InternalHandleInterface handler) {
        mHandler = handler;
    }

    /**
     * 在后台线程执行，失败时抛出MSmartError
     *
     * @return 交给handler的结果
     */
    protected abstract Bundle execute();

    public InternalHandleInterface getHandler() {
        return mHandler;
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
