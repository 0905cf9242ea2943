/*
 * Completes adding the first family. The cloud-assigned ID and number are stored on the family,
 * which is marked as parent, saved for the current user, and appended to the caller's family list.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.models.AddHomeResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首个家庭创建成功：记下云端分配的ID，当前用户为家长
 */
class AddFamilyCallback extends SyncCallback<AddHomeResult> {

    private final DataFamily family;
    private final List<DataFamily> familyDatas;

    AddFamilyCallback(MSmartUserManagerImpl manager, Type type, DataFamily family, List<DataFamily> familyDatas) {
        super(manager, type);
        this.family = family;
        this.familyDatas = familyDatas;
    }

    @Override
    protected void onResponse(AddHomeResult data) {
        // The cloud ID is set before the database insert, so the stored row carries it.
        family.setFamilyId(data.getHomegroupId());
        family.setFamilyNumber(data.getNumber());
        family.setIsParent(true);
        manager.getFamilyDB().insertFamily(family, getCurrentUserId(), 1001);
        // The family is added to the list only after it is stored, so the list never holds a
        // family that was not saved.
        familyDatas.add(family);
    }
}
