/*
 * Base for channel events; adds only an alias getter to DeviceEvent.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 关于一台设备的通道的事件
 */
public class DeviceChannelEvent extends DeviceEvent {

    public DeviceChannelEvent(DataDevice device) {
        super(device);
    }

    /**
     * Returns the same object as getDevice, under a channel-specific name.
     */
    public DataDevice getDataDevice() {
        return getDevice();
    }
}
