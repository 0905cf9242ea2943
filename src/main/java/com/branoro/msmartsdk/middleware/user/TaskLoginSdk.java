/*
 * Logs in an SDK account without ever registering it. The login-id lookup must pass
 * SyncRequest.check, and only after that is the login command posted with the account and ucAppId
 * and parsed into a UserLoginResult.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.UserLoginResult;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * SDK账号登录：先确认账号存在，再用注册时的ucAppId令牌登录
 */
class TaskLoginSdk extends LoginTask {

    private final String account;
    private final String ucAppId;

    TaskLoginSdk(MSmartUserManagerImpl manager, String account, String password, String ucAppId,
                 MSmartListener callback) {
        super(manager, callback);
        this.account = account;
        this.ucAppId = ucAppId;
    }

    @Override
    protected UserLoginResult login() {
        // The lookup's result is discarded; the call only gates the login that follows.
        SyncRequest.check(new UserAPI().getLoginId(account, MSmartSDK.getInstance().getClientType()));
        return SyncRequest.post(Urls.command_login_midea, manager.userRequest.getUserLoginMidea(account, ucAppId),
                UserLoginResult.class);
    }
}
