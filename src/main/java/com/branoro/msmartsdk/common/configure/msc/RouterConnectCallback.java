/*
 * Stores the Parcelable under "scanResult" from the router-connect reply on the manager, then the
 * base class moves on to MSC_MULTI_BROADCAST.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

/**
 * 已连上路由器，记下它的热点后组播发送路由器信息
 */
class RouterConnectCallback extends MscStepCallback<Bundle> {

    RouterConnectCallback(AddMSCDeviceManager manager) {
        super(manager, AddMSCDeviceStep.MSC_MULTI_BROADCAST);
    }

    @Override
    void handle(Bundle data) {
        manager.scanResult = data.getParcelable("scanResult");
    }
}
