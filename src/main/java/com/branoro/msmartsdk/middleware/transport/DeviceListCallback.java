/*
 * Applies a cloud batch status query to a local device list. Each returned container is matched to
 * devices by decimal device ID, and those devices get their activation flag set and an online or
 * offline event posted on the EventBus. A failed query is only logged.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.ApplianceBatchInfoGetResult;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 按云端的在线状态让设备在云端上线或下线
 */
class DeviceListCallback implements InternalHandleInterface {

    /**
     * The devices whose IDs were sent in the query; each one is updated in place.
     */
    private final List<DataDevice> devices;

    DeviceListCallback(TransportManager manager, List<DataDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void onSuccess(Bundle data) {
        // Reads the "result" entry that DeviceSyncRequest puts into its Bundle.
        ApplianceBatchInfoGetResult result = (ApplianceBatchInfoGetResult) data.getSerializable("result");
        for (ApplianceBatchInfoGetResult.Container container : result.getList()) {
            // Every device is checked against every container, so a device whose ID has no
            // container gets no event, and two devices with the same ID are both updated.
            for (DataDevice device : devices) {
                if (container.getId().equals(device.getDecDeviceId())) {
                    // The activation flag is set before the event is posted, so subscribers
                    // already see the updated flag.
                    device.setActivateStatus(container.isActivated());
                    if (container.isOnline()) {
                        EventBus.getDefault().post(new MakeWanDeviceOnlineEvent(device));
                    } else {
                        EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(device, true));
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(MSmartError error) {
        LogUtils.e("TransportManager", "sync device status failed : " + error);
    }
}
