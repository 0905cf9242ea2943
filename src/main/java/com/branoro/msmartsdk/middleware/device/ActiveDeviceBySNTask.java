/*
 * Activates a device that is already stored locally. It looks the device up by SN, binds it to the
 * current family in the cloud, then stores the record again with the cloud-assigned ID and
 * activated status. onRequestDone passes the device to manager.makeWanDeviceOnline.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.ApplianceFamilyBindResult;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 按SN激活：已在局域网中加入本地的设备绑定到当前家庭，云端分配正式ID
 */
class ActiveDeviceBySNTask extends ListenerTask {

    private final MSmartDeviceManagerImpl manager;
    private final String sn;
    private DataDevice device;

    ActiveDeviceBySNTask(MSmartDeviceManagerImpl manager, String sn, MSmartListener listener) {
        super(listener);
        this.manager = manager;
        this.sn = sn;
    }

    @Override
    protected void request() {
        Long familyId = manager.getCurrentFamilyId();
        if (familyId.equals(DataFamily.INVALID_FAMILY_ID)) {
            // Without a current family the task fails with 4053 before touching the database or
            // network.
            throw new MSmartError(4053);
        }
        device = manager.getDeviceDb().queryDeviceBySN(sn);
        if (device == null) {
            // An SN missing from the local database fails with 4067 before any cloud call.
            throw new MSmartError(4067);
        }
        ApplianceFamilyBindResult bind = SyncRequest.check(new DeviceAPI().activateDeviceWithoutSN(String.valueOf(familyId), device));
        device.setDeviceId(bind.getId());
        device.setActivateStatus(true);
        // The record is stored again only after the bind succeeds, replacing the earlier ID with
        // the one returned by the cloud.
        manager.getDeviceDb().insertDevice(familyId, device.getDeviceEntity(), true);
    }

    @Override
    protected void onRequestDone() {
        manager.makeWanDeviceOnline(device);
    }
}
