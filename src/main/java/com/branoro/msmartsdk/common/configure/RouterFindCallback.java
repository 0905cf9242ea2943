/*
 * Handles discovery when adding an already configured device. The first reply received while the
 * manager is at FIND_DEVICE_IN_ROUTER becomes manager.device, and the flow moves to
 * GET_AO_INFORMATION.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * 在路由器下发现设备(只处理第一次)，然后向它查询设备信息
 */
class RouterFindCallback implements RequestCallback<Bundle> {

    private final AddConfiguredDeviceManager manager;

    RouterFindCallback(AddConfiguredDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        if (device != null && manager.step == AddConfiguredDeviceStep.FIND_DEVICE_IN_ROUTER) {
            // Unregistering stops the discovery schedule, so its no-device failure cannot arrive
            // after this success. The step check also ignores replies that were already queued.
            BroadcastManager.getInstance().unregisterListener(this);
            manager.device = device;
            manager.step = AddConfiguredDeviceStep.GET_AO_INFORMATION;
            manager.dispatchStep();
        }
    }

    @Override
    public void onFailure(MSmartError error) {
        // Also reached when discovery finishes without finding a device, with error 4063.
        manager.retryOrFail(error);
    }
}
