/*
 * Copies the applianceId content entry into a field once parsing completes; it is null when the
 * entry is absent.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 设备被重新激活的推送
 */
public class DataPushApplianceActive extends DataPush {

    public String mApplianceId;

    @Override
    protected void onParsed() {
        mApplianceId = (String) getResponse().get("applianceId");
    }
}
