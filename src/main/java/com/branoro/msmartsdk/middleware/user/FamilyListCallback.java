/*
 * Stores each family from the cloud family list for the current user with its role ID, and appends
 * the same family object to the caller's list.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.models.HomeListGetResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 保存云端的家庭列表，并放入familyTemps
 */
class FamilyListCallback extends SyncCallback<HomeListGetResult> {

    private final List<DataFamily> familyTemps;

    FamilyListCallback(MSmartUserManagerImpl manager, Type type, List<DataFamily> familyTemps) {
        super(manager, type);
        this.familyTemps = familyTemps;
    }

    @Override
    protected void onResponse(HomeListGetResult data) {
        for (HomeListGetResult.Container container : data.getList()) {
            DataFamily family = container.getDataFamily();
            // The role ID is turned into an Integer with Integer.valueOf before it is stored.
            manager.getFamilyDB().insertFamily(family, getCurrentUserId(), Integer.valueOf(container.getRoleId()));
            familyTemps.add(family);
        }
    }
}
