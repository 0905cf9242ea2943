/*
 * Request whose execute just returns the Bundle given at construction, so the handler receives
 * that same data through InternalRequest's dispatch.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;

/**
 * 把通道事件按顺序交给主线程上的handler
 */
class EventTask extends InternalRequest {

    private final Bundle data;

    EventTask(DeviceChannel channel, InternalHandleInterface handler, Bundle data) {
        super(handler);
        this.data = data;
    }

    @Override
    protected Bundle execute() {
        return data;
    }
}
