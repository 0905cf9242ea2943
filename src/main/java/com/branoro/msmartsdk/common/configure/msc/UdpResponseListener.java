/*
 * Listener for the broadcast the device sends from the router after quick-connect. The first
 * device received during GET_UDP_RESPONSE is stored on the manager before moving to
 * WRITE_DEVICE_ID.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 收到快连后设备在路由器下的广播(只处理第一次)，停止组播并写设备ID
 */
class UdpResponseListener extends MscStepCallback<Bundle> {

    UdpResponseListener(AddMSCDeviceManager manager) {
        super(manager, AddMSCDeviceStep.WRITE_DEVICE_ID);
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        if (device != null && manager.step == AddMSCDeviceStep.GET_UDP_RESPONSE) {
            BroadcastManager.getInstance().unregisterListener(this);
            manager.device = device;
            // handle is not overridden here, so the base only sets WRITE_DEVICE_ID and calls
            // executeStep.
            super.onComplete(data);
        }
    }
}
