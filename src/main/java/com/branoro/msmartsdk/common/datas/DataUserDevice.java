/*
 * Builds a UserDevice entity through setters. The entity is handed out by reference, so
 * UserDeviceDBImpl inserts exactly the values set here.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.UserDevice;

import java.io.Serializable;

/**
 * 用户使用的设备(自己的或别人分享的)，包装UserDevice表的一行
 */
public class DataUserDevice implements Serializable {

    /**
     * Created with the wrapper so every setter can write without a null check; fields never set
     * keep the entity's defaults.
     */
    private UserDevice mUserDevice = new UserDevice();

    public UserDevice getUserDeviceEntity() {
        // Returns the live entity, not a copy; later setter calls still change it.
        return mUserDevice;
    }

    public void setUserId(Long userId) {
        mUserDevice.setUser_id(userId);
    }

    public void setDeviceId(String deviceId) {
        mUserDevice.setDevice_id(deviceId);
    }

    public void setDeviceSN(String sn) {
        mUserDevice.setDevice_sn(sn);
    }

    public void setDeviceName(String name) {
        mUserDevice.setDevice_name(name);
    }

    public void setDeviceNickName(String nickName) {
        mUserDevice.setDevice_nick_name(nickName);
    }

    public void setDeviceType(byte type) {
        mUserDevice.setDevice_type(type);
    }

    public void setDeviceSubType(short subType) {
        mUserDevice.setDevice_sub_type(subType);
    }

    public void setOwnerId(Long ownerId) {
        mUserDevice.setOwner_id(ownerId);
    }
}
