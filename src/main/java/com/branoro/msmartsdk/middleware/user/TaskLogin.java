/*
 * Supplies the login step to LoginTask from an account and a password. The client type comes from
 * the SDK singleton, and SyncRequest.check turns the API reply into the UserLoginResult.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.UserLoginResult;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * 账号(手机号或邮箱)与密码登录
 */
class TaskLogin extends LoginTask {

    private final String account;
    private final String password;

    TaskLogin(MSmartUserManagerImpl manager, String account, String password, MSmartListener callback) {
        super(manager, callback);
        this.account = account;
        this.password = password;
    }

    @Override
    protected UserLoginResult login() {
        return SyncRequest.check(new UserAPI().getUserLogin(account, password, MSmartSDK.getInstance().getClientType()));
    }
}
