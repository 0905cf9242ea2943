/*
 * Once the server answers the default-family request, flags the first family of the given list as
 * default and writes it back through the manager's family database.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.datas.DataFamily;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 第一个家庭被设为默认家庭
 */
class SetDefaultFamilyCallback extends SyncCallback<Void> {

    private final List<DataFamily> familyDatas;

    SetDefaultFamilyCallback(MSmartUserManagerImpl manager, Type type, List<DataFamily> familyDatas) {
        super(manager, type);
        this.familyDatas = familyDatas;
    }

    @Override
    protected void onResponse(Void data) {
        // The list must hold at least one family; get(0) on an empty list throws.
        DataFamily family = familyDatas.get(0);
        family.setIsDefaultFamily(true);
        manager.getFamilyDB().updateFamily(family);
    }
}
