/*
 * Handles results of the LAN discovery broadcast. When a device is found and its SN is already a
 * key in the manager's channel map, a MakeLanDeviceOnlineEvent is posted so its channel can
 * connect; a failed broadcast is only logged.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 局域网内发现的已加入设备上线(按SN匹配)，由通道按其地址建立连接
 */
class BroadcastResponseListener implements RequestCallback<Bundle> {

    private final TransportManager manager;

    BroadcastResponseListener(TransportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice found = (DataDevice) data.getSerializable("device");
        // The null check on deviceChannels covers a manager whose channels are not set up yet;
        // devices found on the LAN with SNs that have no channel are ignored.
        if (found != null && manager.deviceChannels != null && manager.deviceChannels.containsKey(found.getSN())) {
            EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(found));
        }
    }

    @Override
    public void onFailure(MSmartError error) {
        LogUtils.w("TransportManager", "broadcast failed : " + error);
    }
}
