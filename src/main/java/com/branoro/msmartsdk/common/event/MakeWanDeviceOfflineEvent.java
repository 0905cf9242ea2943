/*
 * Offline event variant for the WAN, taking the same device and in-database flag.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeWanDeviceOfflineEvent extends DeviceOfflineEvent {

    public MakeWanDeviceOfflineEvent(DataDevice device, boolean deviceInSQL) {
        super(device, deviceInSQL);
    }
}
