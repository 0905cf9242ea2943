/*
 * Stores the members of one family. Each member's user record is inserted, then a family-user link
 * with the member's role is added if the family has no link for that user yet.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IFamilyUserDB;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.models.HomeMemberGetResult;

import java.lang.reflect.Type;

/**
 * 保存家庭成员及其角色
 */
class FamilyMemberCallback extends SyncCallback<HomeMemberGetResult> {

    private final DataFamily family;

    FamilyMemberCallback(MSmartUserManagerImpl manager, Type type, DataFamily family) {
        super(manager, type);
        this.family = family;
    }

    @Override
    protected void onResponse(HomeMemberGetResult data) {
        // Links go through the shared family-user table from DBManager, while user records go
        // through the manager's user database.
        IFamilyUserDB familyUserDB = DBManager.getInstance().getFamilyUserDB();
        for (HomeMemberGetResult.Container member : data.getList()) {
            manager.getUserDB().insertUser(member.getUser());
            // Repeated syncs therefore add no duplicate links, and a link that already exists
            // keeps its stored role even if the cloud now reports another.
            if (familyUserDB.queryFamilyUserByFamilyIdAndUserId(family.getFamilyId(), member.getUserId()) == null) {
                familyUserDB.insertFamilyUser(family.getFamilyId(), member.getUserId(), member.getRoleId());
            }
        }
    }
}
