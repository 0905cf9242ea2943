/*
 * Declares adding a user-to-device link and removing it by the pair of user ID and device SN.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.datas.DataUserDevice;

/**
 * 用户与设备(含别人分享的设备)的关系表
 */
public interface IUserDeviceDB {

    void insertUserDevice(DataUserDevice userDevice);

    void deleteUserDeviceByUserIdAndSN(Long userId, String sn);
}
