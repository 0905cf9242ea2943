/*
 * Declares storage operations for device rows: insert and delete, lookups by family, user, device
 * ID or SN, a list of device types, and single-field updates. Only the insert and the two deletes
 * report success as a boolean; every update returns nothing.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataType;

import java.util.List;

/**
 * 设备表；设备属于哪个家庭记录在家庭设备表中
 */
public interface IDeviceDB {

    boolean insertDevice(Long familyId, Device device, boolean isActivated);

    boolean deleteDevice(Long familyId, String sn);

    boolean deleteDeviceByDeviceSN(String sn);

    List<DataDevice> queryAllDevicesByFamilyId(Long familyId);

    List<DataDevice> queryAllDevicesByUserId(Long userId);

    DataDevice queryDeviceByDeviceId(String deviceId);

    DataDevice queryDeviceBySN(String sn);

    List<DataType> queryAllTypes();

    void updateActivateStatus(String sn, boolean isActivated);

    void updateDeviceId(String sn, String deviceId);

    /**
     * Unlike the other updates, this one is keyed by device ID rather than SN.
     */
    void updateDeviceInfo(String deviceId, String name, String description);

    void updateLanOnlineStatus(String sn, boolean isOnline);

    void updateWanOnlineStatus(String sn, boolean isOnline);
}
