/*
 * Declares storage for families: saving one together with its creator's membership, updating, two
 * deletion variants that also clear memberships and devices, and lookups by user or by family ID.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.datas.DataFamily;

import java.util.List;

/**
 * 家庭表；家庭成员记录在家庭成员表中
 */
public interface IFamilyDB {

    /**
     * 保存家庭，并记录userId以roleId加入该家庭
     */
    boolean insertFamily(DataFamily family, Long userId, int roleId);

    void updateFamily(DataFamily family);

    /**
     * 删除家庭及其成员关系、设备，并删除其成员用户
     */
    void deleteFamily(long familyId);

    /**
     * 同deleteFamily，但保留userId的用户记录
     */
    void deleteFamilyKeepAssignUserInUserTable(Long userId, long familyId);

    List<DataFamily> queryAllFamilies(Long userId);

    DataFamily queryFamilyByFamilyId(Long familyId);
}
