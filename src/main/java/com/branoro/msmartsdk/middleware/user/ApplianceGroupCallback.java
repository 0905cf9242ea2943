/*
 * Stores device groups from a cloud response. One Group is taken from each container and all of
 * them are written in a single insertGroups call.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.content.Group;
import com.branoro.msmartsdk.common.models.ApplianceManagerGroupGetResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存设备分组
 */
class ApplianceGroupCallback extends SyncCallback<ApplianceManagerGroupGetResult> {

    ApplianceGroupCallback(MSmartUserManagerImpl manager, Type type) {
        super(manager, type);
    }

    @Override
    protected void onResponse(ApplianceManagerGroupGetResult data) {
        // Groups are collected first so the database gets one batch; an empty response list leads
        // to an insert of an empty list.
        List<Group> groups = new ArrayList<Group>();
        for (ApplianceManagerGroupGetResult.Container container : data.getList()) {
            groups.add(container.getGroup());
        }
        manager.getManagerDB().insertGroups(groups);
    }
}
