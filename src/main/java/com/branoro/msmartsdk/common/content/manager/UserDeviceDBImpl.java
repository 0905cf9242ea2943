/*
 * Writes user-device link rows through the UserDevice DAO: a plain insert of the wrapped entity,
 * and a bulk delete filtered by user ID and SN.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.UserDeviceDao;
import com.branoro.msmartsdk.common.datas.DataUserDevice;

public class UserDeviceDBImpl extends BaseDBImpl implements IUserDeviceDB {

    @Override
    public void insertUserDevice(DataUserDevice userDevice) {
        getUserDeviceDao().insert(userDevice.getUserDeviceEntity());
    }

    @Override
    public void deleteUserDeviceByUserIdAndSN(Long userId, String sn) {
        // The two where conditions are combined with AND; the delete runs as one SQL statement,
        // and entity objects already loaded for those rows stay in the DAO session cache.
        getUserDeviceDao().queryBuilder().where(UserDeviceDao.Properties.User_id.eq(userId),
                UserDeviceDao.Properties.Device_sn.eq(sn)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
