/*
 * Declares add, remove and lookup of one membership row, each addressed by family ID plus user ID.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.HomeUser;

/**
 * 家庭成员表(家庭ID、用户ID、角色)
 */
public interface IFamilyUserDB {

    void insertFamilyUser(Long familyId, Long userId, int roleId);

    void deleteFamilyUser(Long familyId, Long userId);

    HomeUser queryFamilyUserByFamilyIdAndUserId(Long familyId, Long userId);
}
