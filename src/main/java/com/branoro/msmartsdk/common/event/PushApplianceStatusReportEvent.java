/*
 * Carries one parsed status-report push, fixed at construction; toString embeds the push's own
 * toString text, which names the runtime push class.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataPushApplianceStatusReport;

public class PushApplianceStatusReportEvent {

    private DataPushApplianceStatusReport mDataPush;

    public PushApplianceStatusReportEvent(DataPushApplianceStatusReport dataPush) {
        mDataPush = dataPush;
    }

    public DataPushApplianceStatusReport getDataPush() {
        return mDataPush;
    }

    @Override
    public String toString() {
        return "PushApplianceStatusReportEvent{" + mDataPush + "}";
    }
}
