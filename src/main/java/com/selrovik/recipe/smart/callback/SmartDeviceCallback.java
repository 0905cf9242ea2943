/*
 * Extends BaseCallback with device events: search start, the loaded device list, timeout, connect,
 * disconnect, and failures carrying code, message and source.
 */
package com.selrovik.recipe.smart.callback;

import com.selrovik.recipe.smart.bean.SmartDeviceInfo;

import java.util.List;

public interface SmartDeviceCallback extends BaseCallback {

    void onSearchStart();

    void onDevicesLoaded(final List<SmartDeviceInfo> devices);

    void onTimeout();

    void onConnected();

    void onFailed(final int code, final String message, final String source);

    void onDisconnected();
}
