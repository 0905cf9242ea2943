/*
 * Device event type for reactivation; adds nothing beyond DeviceEvent.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

public class MakeApplianceReactivateEvent extends DeviceEvent {

    public MakeApplianceReactivateEvent(DataDevice device) {
        super(device);
    }
}
