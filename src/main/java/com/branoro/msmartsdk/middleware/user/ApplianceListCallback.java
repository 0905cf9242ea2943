/*
 * Stores the devices of every family from the cloud home-appliance list, saving each device under
 * its family's homegroup ID.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.models.ApplianceHomeListGetResult;

import java.lang.reflect.Type;

/**
 * 保存各家庭的设备；云端列表中的设备均已激活
 */
class ApplianceListCallback extends SyncCallback<ApplianceHomeListGetResult> {

    ApplianceListCallback(MSmartUserManagerImpl manager, Type type) {
        super(manager, type);
    }

    @Override
    protected void onResponse(ApplianceHomeListGetResult data) {
        for (ApplianceHomeListGetResult.HomeAppliances home : data.getList()) {
            for (DataDevice device : home.getAppliances().getDataDeviceList()) {
                // The outer loop supplies the homegroup ID, so each device row is tied to the
                // family it was listed under, and the fixed true is passed for every device.
                manager.getDeviceDB().insertDevice(home.getHomegroupId(), device.getDeviceEntity(), true);
            }
        }
    }
}
