/*
 * Broadcast listener for the sub-type read. The first non-null device seen while the step is
 * FIND_DEVICE_IN_ROUTER is stored on the manager, and the flow moves on to WRITE_DEVICE_ID.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 在路由器下发现设备(只处理第一次)，然后写设备ID
 */
class SubTypeUdpListener extends SubTypeStepCallback<Bundle> {

    SubTypeUdpListener(GetDeviceSubTypeManager manager) {
        super(manager);
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        // Bundles without a device are skipped. Once the step has changed, repeated broadcasts for
        // the same device fall through instead of starting a second ID write.
        if (device != null && manager.step == GetDeviceSubTypeStep.FIND_DEVICE_IN_ROUTER) {
            BroadcastManager.getInstance().unregisterListener(this);
            manager.device = device;
            manager.step = GetDeviceSubTypeStep.WRITE_DEVICE_ID;
            manager.executeStep();
        }
    }
}
