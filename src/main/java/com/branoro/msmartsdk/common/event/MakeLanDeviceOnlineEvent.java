/*
 * Device event type for coming online on the LAN; no added fields.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeLanDeviceOnlineEvent extends DeviceEvent {

    public MakeLanDeviceOnlineEvent(DataDevice device) {
        super(device);
    }
}
