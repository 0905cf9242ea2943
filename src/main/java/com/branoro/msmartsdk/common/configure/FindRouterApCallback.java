/*
 * Keeps the found router hotspot's scanResult in selectedScanResult and advances to
 * CONNECT_MIDEA_AP.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

/**
 * 找到路由器热点，记下它用于写入设备，然后连接设备热点
 */
class FindRouterApCallback extends NewDeviceStepCallback<Bundle> {

    FindRouterApCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.CONNECT_MIDEA_AP);
    }

    @Override
    void handle(Bundle data) {
        manager.selectedScanResult = data.getParcelable("scanResult");
    }
}
