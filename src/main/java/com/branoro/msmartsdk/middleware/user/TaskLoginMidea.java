/*
 * Runs the brand-account login as one blocking sequence for LoginTask. First it looks up a login
 * id for the account. If that lookup fails, it registers the account with the password and
 * ucAppId. Only then does it post the login command built by the manager's userRequest and parse
 * the reply into a UserLoginResult.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.models.LoginIdResult;
import com.branoro.msmartsdk.common.models.UserLoginResult;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * 品牌账号登录：账号在本云端还没有时先以令牌注册，再用令牌登录
 */
class TaskLoginMidea extends LoginTask {

    private final String account;
    private final String password;
    private final String ucAppId;

    TaskLoginMidea(MSmartUserManagerImpl manager, String account, String password, String ucAppId,
                   MSmartListener callback) {
        super(manager, callback);
        this.account = account;
        this.password = password;
        this.ucAppId = ucAppId;
    }

    @Override
    protected UserLoginResult login() {
        UserAPI userAPI = new UserAPI();
        BaseResult<LoginIdResult> loginId = userAPI.getLoginId(account, MSmartSDK.getInstance().getClientType());
        // A null reply or any nonzero error code counts as an unknown account, so registration
        // runs before the login post.
        if (loginId == null || loginId.getErrorCode() != 0) {
            SyncRequest.check(userAPI.getUserMobileRegisterMidea(account, password, "", ucAppId));
        }
        // The login request carries only the account and ucAppId, not the password.
        return SyncRequest.post(Urls.command_login_midea, manager.userRequest.getUserLoginMidea(account, ucAppId),
                UserLoginResult.class);
    }
}
