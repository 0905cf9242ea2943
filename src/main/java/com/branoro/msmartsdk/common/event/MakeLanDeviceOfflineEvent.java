/*
 * Offline event variant for the LAN, taking the same device and in-database flag.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeLanDeviceOfflineEvent extends DeviceOfflineEvent {

    public MakeLanDeviceOfflineEvent(DataDevice device, boolean deviceInSQL) {
        super(device, deviceInSQL);
    }
}
