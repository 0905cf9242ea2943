/*
 * Device event type for coming online on the WAN; no added fields.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeWanDeviceOnlineEvent extends DeviceEvent {

    public MakeWanDeviceOnlineEvent(DataDevice device) {
        super(device);
    }
}
