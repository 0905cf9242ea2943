/*
 * Gson-typed callback that, on a user info response, stores the user through the manager's user DB
 * and links that user to the given family unless the link already exists.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 受邀成员同意加入后，保存该成员及其家庭关系
 */
class MemberInfoResultHandler extends ValidCallBack<UserInfoGetResult> {

    private final PushManager manager;
    private final String familyId;

    MemberInfoResultHandler(PushManager manager, Type type, String familyId) {
        super(type);
        this.manager = manager;
        this.familyId = familyId;
    }

    @Override
    protected void onResponse(UserInfoGetResult data) {
        manager.getUserDB().insertUser(data.getUser());
        // familyId must be numeric; otherwise Long.valueOf throws before any link is made, even
        // though the user is already inserted.
        Long id = Long.valueOf(familyId);
        // The lookup keeps duplicate family-user rows from being created; new links are inserted
        // with the value 1002.
        if (manager.getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(id, data.getUserId()) == null) {
            manager.getFamilyUserDB().insertFamilyUser(id, data.getUserId(), 1002);
        }
    }

    @Override
    public void onFailure(MSmartError error) {
        LogUtils.e("PushManager", "get member info failed : " + error);
    }
}
