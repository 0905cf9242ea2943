/*
 * Stores the scanResult from the device-hotspot connection in routerScanResult and advances to
 * GET_BASE_INFORMATION.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

/**
 * 已连上设备热点，记下它用于过滤设备广播，然后广播获取设备信息
 */
class ConnectDeviceApCallback extends NewDeviceStepCallback<Bundle> {

    ConnectDeviceApCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.GET_BASE_INFORMATION);
    }

    @Override
    void handle(Bundle data) {
        manager.routerScanResult = data.getParcelable("scanResult");
    }
}
