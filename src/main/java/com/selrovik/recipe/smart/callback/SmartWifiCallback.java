/*
 * Extends BaseCallback with Wi-Fi list events: scan start and finish, separate loaded and updated
 * list notifications, and failures carrying code, message and source.
 */
package com.selrovik.recipe.smart.callback;

import com.selrovik.recipe.data.SmartWifiInfo;

import java.util.List;

public interface SmartWifiCallback extends BaseCallback {

    void onWifiListLoaded(final List<SmartWifiInfo> wifiList);

    void onWifiListUpdated(final List<SmartWifiInfo> wifiList);

    void onStart();

    void onScanFinished();

    void onFailed(final int code, final String message, final String source);
}
