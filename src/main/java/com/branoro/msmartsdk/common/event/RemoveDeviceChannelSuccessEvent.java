/*
 * Channel event type reporting a completed removal; no added fields.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class RemoveDeviceChannelSuccessEvent extends DeviceChannelEvent {

    public RemoveDeviceChannelSuccessEvent(DataDevice device) {
        super(device);
    }
}
