/*
 * Runs the cloud batch-info query for a list of device IDs and packs the checked result into a
 * Bundle under "result", which DeviceListCallback reads back in onSuccess.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.models.ApplianceBatchInfoGetResult;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.middleware.device.DeviceAPI;

import java.util.List;

/**
 * 向云端查询已激活设备的在线状态
 */
class DeviceSyncRequest extends InternalRequest {

    private final List<String> deviceIds;

    DeviceSyncRequest(TransportManager manager, List<String> deviceIds, DeviceListCallback handler) {
        super(handler);
        this.deviceIds = deviceIds;
    }

    @Override
    protected Bundle execute() {
        // The raw API response goes through SyncRequest.check before the typed result is stored.
        ApplianceBatchInfoGetResult result = SyncRequest.check(new DeviceAPI().appliancesBatchInfoGet(deviceIds));
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        return bundle;
    }
}
