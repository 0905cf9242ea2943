/*
 * Declares the SDK's account operations: login by plain, SDK or brand account; registration by
 * email, phone or SDK account; password and mobile changes; verification codes; user search; and
 * logout. Every asynchronous call answers through MSmartListener except searchUserByAccount, which
 * answers with a map. Session id and user id are read synchronously.
 */
package com.branoro.msmartsdk.openapi.user;

import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

public interface MSmartUserManager {

    String getSessionId();

    String getUserId();

    void getVerifyCodeWithPhoneNum(String phoneNum, String ucAppID, MSmartListener callback);

    /**
     * The parameter order here is account, ucAppId, password, unlike loginWithMideaAccount's
     * account, password, ucAppId.
     */
    void loginSDKWithAccount(String account, String ucAppId, String password, MSmartListener callback);

    void loginWithAccount(String account, String password, MSmartListener callback);

    void loginWithMideaAccount(String account, String password, String ucAppId, MSmartListener callback);

    void logout(MSmartListener callback);

    void modifyPassword(String oldPwd, String newPwd, MSmartListener callback);

    void modifyUserMobile(String password, String newMobile, String code, MSmartListener listener);

    void registerSDKWithAccount(String account, String password, String nickname, String ucAppId, MSmartListener callback);

    void registerWithEmail(String email, String password, String nickname, MSmartListener callback);

    void registerWithPhoneNum(String phoneNum, String password, String smsCode, String nickname, MSmartListener callback);

    void resetEmailPwd(String email, MSmartListener callback);

    void resetPhonePwd(String phoneNum, String smsCode, String newPwd, MSmartListener callback);

    void searchUserByAccount(String account, MSmartMapListener callback);
}
