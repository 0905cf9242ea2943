/*
 * Builds a HomeUser from family, user and role IDs with a null first argument, and keeps a default
 * flag beside it.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.HomeUser;

import java.io.Serializable;

/**
 * 家庭成员关系，包装HomeUser表的一行
 */
public class DataFamilyUser implements Serializable {

    private HomeUser mHomeUser;
    private boolean mIsDefault;

    public DataFamilyUser(Long familyId, Long userId, Integer roleId, boolean isDefault) {
        mHomeUser = new HomeUser(null, familyId, userId, roleId);
        mIsDefault = isDefault;
    }
}
