/*
 * Channel event type for removing a device's channel; no added fields.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class RemoveDeviceChannelEvent extends DeviceChannelEvent {

    public RemoveDeviceChannelEvent(DataDevice device) {
        super(device);
    }
}
