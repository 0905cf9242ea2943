/*
 * Wraps a HomeGroupDevice entity that links a family id, a group id and a device serial number. It
 * exposes those values under family, group and SN names, and hands the entity back for storage.
 * Every accessor reads through the wrapped entity, so the wrapper holds no copies of its own.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.HomeGroupDevice;
import com.branoro.msmartsdk.common.utils.ObjectToString;

import java.io.Serializable;

public class DataFamilyGroupDevice implements Serializable {

    private HomeGroupDevice mHomeGroupDevice;

    public DataFamilyGroupDevice(long familyId, long groupId, String deviceSN) {
        mHomeGroupDevice = new HomeGroupDevice(null, familyId, groupId, deviceSN);
    }

    /**
     * Keeps the given entity as is, so later changes to it show through this wrapper's getters.
     */
    public DataFamilyGroupDevice(HomeGroupDevice homeGroupDevice) {
        mHomeGroupDevice = homeGroupDevice;
    }

    public String getDeviceSN() {
        return mHomeGroupDevice.getDevice_sn();
    }

    public Long getFamilyId() {
        return mHomeGroupDevice.getHome_id();
    }

    public Long getGroupId() {
        return mHomeGroupDevice.getGroup_id();
    }

    public HomeGroupDevice getHomeGroupDeviceEntity() {
        return mHomeGroupDevice;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null id into the text "null" instead of throwing.
        return new ObjectToString("DataFamilyGroupDevice")
                .append("_id", String.valueOf(mHomeGroupDevice.getId()))
                .append("FamilyId", String.valueOf(getFamilyId()))
                .append("GroupId", String.valueOf(getGroupId()))
                .append("SN", getDeviceSN())
                .build();
    }
}
