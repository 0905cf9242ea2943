/*
 * Implements the device store over the Device table and the HomeGroupDevice link rows that tie a
 * device serial number to a family and a device group, plus UserDevice rows that list devices
 * under a user. Devices are looked up by SN, which must match at most one row; links decide
 * membership, and deleteDevice keeps a device row while any family still links to it and removes
 * it when the last link goes. Group and type data come from the group helper obtained through
 * DBManager.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.content.DeviceDao;
import com.branoro.msmartsdk.common.content.HomeGroupDevice;
import com.branoro.msmartsdk.common.content.HomeGroupDeviceDao;
import com.branoro.msmartsdk.common.content.HomeUser;
import com.branoro.msmartsdk.common.content.HomeUserDao;
import com.branoro.msmartsdk.common.content.UserDevice;
import com.branoro.msmartsdk.common.content.UserDeviceDao;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataGroup;
import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceDBImpl extends BaseDBImpl implements IDeviceDB {

    private static final String TAG = "DeviceDBImpl";

    private Device queryEntityBySN(String sn) {
        // unique() returns null when no row matches and throws a DaoException when more than one
        // does.
        return getDeviceDao().queryBuilder().where(DeviceDao.Properties.Sn.eq(sn)).unique();
    }

    private List<HomeGroupDevice> queryLinksBySN(String sn) {
        return getHomeGroupDeviceDao().queryBuilder().where(HomeGroupDeviceDao.Properties.Device_sn.eq(sn)).list();
    }

    @Override
    public boolean insertDevice(Long familyId, Device device, boolean isActivated) {
        if (device == null || device.getSn() == null) {
            LogUtils.e(TAG, "insert device failed : device or sn is null");
            return false;
        }
        device.setIs_activated(isActivated);
        Device stored = queryEntityBySN(device.getSn());
        // Reusing the stored id makes insertOrReplace overwrite the existing row for this SN
        // instead of adding a second one; a new SN gets a null id and a fresh row.
        device.setId(stored == null ? null : stored.getId());
        getDeviceDao().insertOrReplace(device);

        List<HomeGroupDevice> links = getHomeGroupDeviceDao().queryBuilder()
                .where(HomeGroupDeviceDao.Properties.Device_sn.eq(device.getSn()),
                        HomeGroupDeviceDao.Properties.Home_id.eq(familyId)).list();
        // A link is added only when this family has none for the SN, so inserting a device into
        // family 5 twice leaves one link, while inserting it into family 7 adds a second link
        // sharing the same device row; the group comes from the device type, or id 0 when no group
        // matches.
        if (links.isEmpty()) {
            DataGroup group = DBManager.getInstance().getManagerDB().queryGroupByDeviceType((byte) device.getType());
            getHomeGroupDeviceDao().insert(new HomeGroupDevice(null, familyId, group == null ? 0 : group.getGroupId(),
                    device.getSn()));
        }
        return true;
    }

    @Override
    public boolean deleteDevice(Long familyId, String sn) {
        List<HomeGroupDevice> links = getHomeGroupDeviceDao().queryBuilder()
                .where(HomeGroupDeviceDao.Properties.Device_sn.eq(sn),
                        HomeGroupDeviceDao.Properties.Home_id.eq(familyId)).list();
        // False means the device was not in this family, and nothing is changed.
        if (links.isEmpty()) {
            return false;
        }
        getHomeGroupDeviceDao().deleteInTx(links);
        // 不再属于任何家庭的设备一并删除
        if (queryLinksBySN(sn).isEmpty()) {
            Device device = queryEntityBySN(sn);
            if (device != null) {
                getDeviceDao().delete(device);
            }
        }
        return true;
    }

    @Override
    public boolean deleteDeviceByDeviceSN(String sn) {
        // All family links for the SN are removed even when no device row exists, in which case
        // the method still returns false.
        getHomeGroupDeviceDao().deleteInTx(queryLinksBySN(sn));
        Device device = queryEntityBySN(sn);
        if (device == null) {
            return false;
        }
        getDeviceDao().delete(device);
        return true;
    }

    @Override
    public List<DataDevice> queryAllDevicesByFamilyId(Long familyId) {
        List<DataDevice> devices = new ArrayList<DataDevice>();
        List<HomeGroupDevice> links = getHomeGroupDeviceDao().queryBuilder()
                .where(HomeGroupDeviceDao.Properties.Home_id.eq(familyId)).list();
        // Links whose SN has no device row are skipped, so the result can be shorter than the link
        // list.
        for (HomeGroupDevice link : links) {
            Device device = queryEntityBySN(link.getDevice_sn());
            if (device != null) {
                devices.add(new DataDevice(device));
            }
        }
        return devices;
    }

    @Override
    public List<DataDevice> queryAllDevicesByUserId(Long userId) {
        // Keyed by SN so a device present in several of the user's families appears once;
        // LinkedHashMap keeps the order in which each SN was first seen.
        Map<String, DataDevice> devices = new LinkedHashMap<String, DataDevice>();
        List<HomeUser> families = getHomeUserDao().queryBuilder().where(HomeUserDao.Properties.User_id.eq(userId)).list();
        for (HomeUser family : families) {
            for (DataDevice device : queryAllDevicesByFamilyId(family.getHome_id())) {
                devices.put(device.getSN(), device);
            }
        }
        List<UserDevice> shared = getUserDeviceDao().queryBuilder().where(UserDeviceDao.Properties.User_id.eq(userId)).list();
        for (UserDevice userDevice : shared) {
            Device device = userDevice.getDevice_sn() == null ? null : queryEntityBySN(userDevice.getDevice_sn());
            // Devices from UserDevice rows are added only when no family already supplied that SN,
            // and rows with a null SN are skipped.
            if (device != null && !devices.containsKey(device.getSn())) {
                devices.put(device.getSn(), new DataDevice(device));
            }
        }
        return new ArrayList<DataDevice>(devices.values());
    }

    @Override
    public DataDevice queryDeviceByDeviceId(String deviceId) {
        // Takes the first match, so unlike the SN lookup, several rows with one device id do not
        // fail.
        List<Device> devices = getDeviceDao().queryBuilder().where(DeviceDao.Properties.Device_id.eq(deviceId)).list();
        return devices.isEmpty() ? null : new DataDevice(devices.get(0));
    }

    @Override
    public DataDevice queryDeviceBySN(String sn) {
        Device device = queryEntityBySN(sn);
        return device == null ? null : new DataDevice(device);
    }

    /**
     * 设备类型取自设备分组，类型名即所在分组名
     */
    @Override
    public List<DataType> queryAllTypes() {
        List<DataType> types = new ArrayList<DataType>();
        for (DataGroup group : DBManager.getInstance().getManagerDB().queryAllGroups()) {
            // Each type byte in a group becomes one DataType carrying that group's two names; a
            // group with no types adds nothing.
            for (byte type : group.getDeviceTypeArray()) {
                types.add(new DataType(type, group.getGroupEntity().getGroup_chs_name(),
                        group.getGroupEntity().getGroup_eng_name()));
            }
        }
        return types;
    }

    @Override
    public void updateActivateStatus(String sn, boolean isActivated) {
        // The SN-based update methods do nothing when no device has the SN.
        Device device = queryEntityBySN(sn);
        if (device != null) {
            device.setIs_activated(isActivated);
            getDeviceDao().update(device);
        }
    }

    @Override
    public void updateDeviceId(String sn, String deviceId) {
        Device device = queryEntityBySN(sn);
        if (device != null) {
            device.setDevice_id(deviceId);
            getDeviceDao().update(device);
        }
    }

    @Override
    public void updateDeviceInfo(String deviceId, String name, String description) {
        // Every device sharing the device id is updated, and none is when no row matches.
        for (Device device : getDeviceDao().queryBuilder().where(DeviceDao.Properties.Device_id.eq(deviceId)).list()) {
            device.setName(name);
            device.setDescription(description);
            getDeviceDao().update(device);
        }
    }

    @Override
    public void updateLanOnlineStatus(String sn, boolean isOnline) {
        Device device = queryEntityBySN(sn);
        if (device != null) {
            device.setIs_lan_online(isOnline);
            getDeviceDao().update(device);
        }
    }

    @Override
    public void updateWanOnlineStatus(String sn, boolean isOnline) {
        Device device = queryEntityBySN(sn);
        if (device != null) {
            device.setIs_wan_online(isOnline);
            getDeviceDao().update(device);
        }
    }
}
