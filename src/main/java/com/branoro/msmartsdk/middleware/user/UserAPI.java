/*
 * Sends user-account requests (login, registration, password reset and change, verification codes,
 * profile lookup and logout) and returns each reply parsed into a BaseResult. Each public method
 * runs the same steps in order. It checks its arguments with RegularManager or TextUtils and
 * throws MSmartError(1002) on a bad value. It then derives both the URL and the command from one
 * Urls constant, fills MSmartParameters from getBaseParams or getBaseParamsIn plus its own fields,
 * and sends them through a new NetHelper built from mContext. Finally it parses the returned
 * string with Gson, turning a JsonSyntaxException into MSmartError(1001). The sdk field supplies
 * appId and, for most calls, src.
 */
package com.branoro.msmartsdk.middleware.user;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.models.LoginIdResult;
import com.branoro.msmartsdk.common.models.ResetMobilePwdVerify;
import com.branoro.msmartsdk.common.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.models.UserLoginResult;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.net.NetHelper;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.lang.reflect.Type;

/**
 * MSmartError is thrown with no throws clause anywhere, so it is an unchecked exception; callers
 * that want to react to a rejected argument or an unparseable reply have to catch it themselves,
 * since the compiler will not ask them to.
 */
public class UserAPI extends MSmartAPI {

    /**
     * Taken from MSmartSDK.getInstance() when this object is built; each request reads appId and
     * src from it at the moment the parameters are filled.
     */
    MSmartSDK sdk = MSmartSDK.getInstance();

    /**
     * Each of these Type helpers wraps an anonymous TypeToken subclass so that Gson can see the
     * generic argument of BaseResult at runtime; passing BaseResult.class instead would lose it,
     * and any field typed by that argument would be parsed as plain maps and lists.
     */
    private class LoginIdResultType {

        public Type getType() {
            return new TypeToken<BaseResult<LoginIdResult>>() {
            }.getType();
        }
    }

    /**
     * 获取 登录ID
     */
    public BaseResult<LoginIdResult> getLoginId(String loginAccount, String clientType) {

        // TextUtils.isEmpty treats null and "" alike, so a missing or empty account or client type
        // fails with 1002 before any parameters are built.
        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(clientType)) {
            throw new MSmartError(1002);//错误参数
        }
        // One Urls constant feeds the URL, the command string, getBaseParams and NetHelper, which
        // keeps all four matched to the same endpoint; the other methods follow the same rule.
        String url = getUri(Urls.command_get_login_id);
        String command = generateCommand(Urls.command_get_login_id);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("clientType", clientType);
        parameters.put("loginAccount", loginAccount);
        parameters.put("src", sdk.getAppSrc());
        NetHelper netHelper = new NetHelper(mContext, url, command);
        // The reply string is used as soon as request returns, so the whole exchange completes on
        // the calling thread before this method returns.
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new LoginIdResultType().getType();
            // Gson returns null for a null reply string instead of throwing, so the caller can
            // receive null here; only malformed JSON raises JsonSyntaxException.
            BaseResult<LoginIdResult> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is mapped to 1001, and its cause is dropped; any other
            // exception from the request or from parsing reaches the caller unchanged.
            throw new MSmartError(1001);
        }
    }


    private class ResetMobileVerifyType {

        public Type getType() {
            return new TypeToken<BaseResult<ResetMobilePwdVerify>>() {
            }.getType();
        }
    }

    /**
     * 提交重置密码验证
     *
     * @param mobile     被用来发验证码的手机号
     * @param verifyCode 验证码
     */
    public BaseResult<ResetMobilePwdVerify> getMobileVerify(String mobile, String verifyCode) {
        // The mobile must pass checkMobileNumber and the verification code must be non-empty; its
        // content is otherwise left to the server.
        if (!RegularManager.checkMobileNumber(mobile) || TextUtils.isEmpty(verifyCode)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_reset_mobile_verify);
        String command = generateCommand(Urls.command_reset_mobile_verify);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("mobile", mobile);
        parameters.put("verifyCode", verifyCode);
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new ResetMobileVerifyType().getType();
            BaseResult<ResetMobilePwdVerify> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }


    /**
     * This helper and the others that name a bare BaseResult parse the reply with no typed
     * payload, so callers can read only the common result fields.
     */
    private class ResetEmailPwdType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 使用邮箱重置登录密码
     *
     * @param email 被验证的邮箱地址
     */
    public BaseResult getResetEmailPwd(String email) {
        // Only the address format is checked, and the address is sent under the loginAccount key
        // rather than an email key.
        if (!RegularManager.checkMailRegular(email)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_reset_email_pwd);
        String command = generateCommand(Urls.command_reset_email_pwd);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("loginAccount", email);
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new ResetEmailPwdType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }


    private class ResetMobilePwdType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 使用手机号重置登录密码
     */
    public BaseResult getResetMobilePwd(String mobile, String resetId, String password) {
        // Only the mobile format and the password rule are enforced; resetId is not checked and
        // goes out as given.
        if (!RegularManager.checkMobileNumber(mobile) || !RegularManager.checkPassword(password)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_reset_mobile_pwd);
        String command = generateCommand(Urls.command_reset_mobile_pwd);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("mobile", mobile);
        parameters.put("resetId", resetId);
        // The password goes through Util.encodeSHA256, as it does for both registrations.
        // getUserLogin uses encodeSHA256Ex and getUserLoginWithPushToken uses
        // encodePasswordAfterSHA256, so changing one encoder here does not change the others.
        parameters.put("password", Util.encodeSHA256(password));
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new ResetMobilePwdType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }


    private class EmailRegisterType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 邮箱注册接口
     *
     * @param email    注册邮箱
     * @param nickName 注册名称
     * @param password 注册密码
     */
    public BaseResult getUserEmailRegister(String email, String nickName, String password) {
        // All three must hold: a valid mail format, a password that passes checkPassword, and a
        // non-empty nickname.
        if (!RegularManager.checkMailRegular(email) || !RegularManager.checkPassword(password)
                || TextUtils.isEmpty(nickName)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_register_email);
        String command = generateCommand(Urls.command_register_email);
        MSmartParameters parameters = getBaseParams(command);
        // Unlike the login and reset calls, no src parameter is added to this request.
        parameters.put("appId", sdk.getAppId());
        parameters.put("email", email);
        parameters.put("nickname", nickName);
        parameters.put("password", Util.encodeSHA256(password));
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new EmailRegisterType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class UserInfoType {

        public Type getType() {
            return new TypeToken<BaseResult<UserInfoGetResult>>() {
            }.getType();
        }
    }

    /**
     * 获取用户信息
     */
    public BaseResult<UserInfoGetResult> getUserInfo() {
        // Takes no arguments and adds nothing after getBaseParamsIn, so whatever that method
        // supplies is the whole request; getUserLogout is built the same way.
        String url = getUri(Urls.command_user_info_get);
        String command = generateCommand(Urls.command_user_info_get);
        MSmartParameters parameters = getBaseParamsIn(command);
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new UserInfoType().getType();
            BaseResult<UserInfoGetResult> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class UserLoginType {

        public Type getType() {
            return new TypeToken<BaseResult<UserLoginResult>>() {
            }.getType();
        }
    }

    /**
     * 登录接口
     *
     * @param loginAccount 用户名 手机号/邮箱
     * @param password     密码
     * @param clientType   用于区分操作系统（如Android）
     */
    public BaseResult<UserLoginResult> getUserLogin(String loginAccount, String password, String clientType) {
        // The account is accepted if it matches either the mail or the mobile pattern; in addition
        // clientType must be non-empty and the password must pass checkPassword.
        if ((!RegularManager.checkMailRegular(loginAccount)
                && !RegularManager.checkMobileNumber(loginAccount))
                || TextUtils.isEmpty(clientType) || !RegularManager.checkPassword(password)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_login);
        String command = generateCommand(Urls.command_login);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("clientType", clientType);
        parameters.put("loginAccount", loginAccount);
        // encodeSHA256Ex is used here, a different encoder from the registration and reset calls.
        parameters.put("password", Util.encodeSHA256Ex(password));
        // The push token is fixed to the string "false" and pushType to "2";
        // getUserLoginWithPushToken sends the same command with a real token when one is given.
        parameters.put("pushToken", "false");
        parameters.put("pushType", "2");
        parameters.put("src", sdk.getAppSrc());
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new UserLoginType().getType();
            BaseResult<UserLoginResult> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class UserLoginMideaType {

        public Type getType() {
            return new TypeToken<BaseResult<UserLoginResult>>() {
            }.getType();
        }
    }

    /**
     * 用账号和token登录
     */
    public BaseResult<UserLoginResult> getUserLoginMidea(String account, String access_token, String clientType) {
        // The single | evaluates both pattern checks before combining them; the result only says
        // the account matched at least one, and the branch below decides which key it is sent
        // under.
        boolean check = RegularManager.checkMobileNumber(account) | RegularManager.checkMailRegular(account);
        if (TextUtils.isEmpty(clientType) || !check || TextUtils.isEmpty(access_token)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_login_midea);
        String command = generateCommand(Urls.command_login_midea);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("clientType", clientType);
        parameters.put("token", access_token);
        // The mobile test runs first, so an account matching both patterns is sent as mobile; an
        // address that fails the mobile pattern goes under email.
        if (RegularManager.checkMobileNumber(account)) {
            parameters.put("mobile", account);
        } else {
            parameters.put("email", account);
        }
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new UserLoginMideaType().getType();
            BaseResult<UserLoginResult> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }


    private class UserLoginPushTokenType {

        public Type getType() {
            return new TypeToken<BaseResult<UserLoginResult>>() {
            }.getType();
        }
    }



    /**
     * Sends the same command and parameters as getUserLogin, with three differences. A non-empty
     * pushToken replaces "false" (null or "" still sends "false"). The password is encoded with
     * Util.encodePasswordAfterSHA256. The password only has to be non-empty rather than pass
     * checkPassword.
     */
    public BaseResult<UserLoginResult> getUserLoginWithPushToken(String loginAccount, String password, String pushToken, String clientType) {
        if ((!RegularManager.checkMailRegular(loginAccount)
                && !RegularManager.checkMobileNumber(loginAccount))
                || TextUtils.isEmpty(clientType) || TextUtils.isEmpty(password)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_login);
        String command = generateCommand(Urls.command_login);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("clientType", clientType);
        parameters.put("loginAccount", loginAccount);
        parameters.put("pushToken", TextUtils.isEmpty(pushToken) ? "false" : pushToken);
        parameters.put("pushType", "2");
        parameters.put("src", sdk.getAppSrc());
        parameters.put("password", Util.encodePasswordAfterSHA256(password));
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new UserLoginPushTokenType().getType();
            BaseResult<UserLoginResult> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class UserLogoutType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 登出接口
     */
    public BaseResult getUserLogout() {
        String url = getUri(Urls.command_logout);
        String command = generateCommand(Urls.command_logout);
        MSmartParameters parameters = getBaseParamsIn(command);
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new UserLogoutType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    /**
     * Declared public while the other helpers are private; as a non-static inner class it can
     * still be created only through a UserAPI instance.
     */
    public class MobileRegisterType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 手机号注册接口
     *
     * @param mobile     手机号
     * @param verifyCode 验证码
     * @param nickname   昵称
     * @param password   密码
     */
    public BaseResult getUserMobileRegister(String mobile, String verifyCode, String nickname, String password) {
        // The nickname is not checked and is sent as given, whereas getUserEmailRegister rejects
        // an empty one.
        if (!RegularManager.checkMobileNumber(mobile) || TextUtils.isEmpty(verifyCode)
                || !RegularManager.checkPassword(password)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_register_mobile);
        String command = generateCommand(Urls.command_register_mobile);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("mobile", mobile);
        parameters.put("verifyCode", verifyCode);
        parameters.put("nickname", nickname);
        parameters.put("password", Util.encodeSHA256(password));
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new MobileRegisterType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MobileRegisterMideaType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 用token注册账号
     *
     * @param loginAccount 手机号/邮箱
     * @param password     密码
     * @param nickname     昵称
     * @param token        登录后返回的token
     */
    public BaseResult getUserMobileRegisterMidea(String loginAccount, String password, String nickname, String token) {
        // Accepts an account matching either pattern; the password rule and a non-empty token are
        // enforced, the nickname is not.
        boolean check = RegularManager.checkMobileNumber(loginAccount) | RegularManager.checkMailRegular(loginAccount);
        if (!RegularManager.checkPassword(password) || !check || TextUtils.isEmpty(token)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_register_mobile_midea);
        String command = generateCommand(Urls.command_register_mobile_midea);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("password", Util.encodeSHA256(password));
        parameters.put("nickname", nickname);
        parameters.put("token", token);
        // Uses the same mobile-first choice of key as getUserLoginMidea, so an account matching
        // both patterns is registered as mobile.
        if (RegularManager.checkMobileNumber(loginAccount)) {
            parameters.put("mobile", loginAccount);
        } else {
            parameters.put("email", loginAccount);
        }
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new MobileRegisterMideaType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     * @param type   类型
     */
    public BaseResult getVerifyCode(String mobile, String type) {
        // Only the mobile is validated; type is sent as given, including null or empty.
        if (!RegularManager.checkMobileNumber(mobile) || TextUtils.isEmpty(mobile)) {
            throw new MSmartError(1002);//错误参数
        }
        String url = getUri(Urls.command_get_mobile_verify);
        String command = generateCommand(Urls.command_get_mobile_verify);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("mobile", mobile);
        parameters.put("type", type);
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            // Parses straight into BaseResult.class instead of using a TypeToken helper; for the
            // raw type the two give the same result.
            BaseResult baseResult = gson.fromJson(result, BaseResult.class);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class ModifyPasswordType {

        public Type getType() {
            return new TypeToken<BaseResult>() {
            }.getType();
        }
    }

    /**
     * 修改密码
     *
     * @param oldPassword 原来的密码
     * @param newPassword 新密码
     */
    public BaseResult modifyPassword(String oldPassword, String newPassword) {
        // Both passwords must pass checkPassword first, so the equality test below only sees
        // values that already met the rule.
        if (!RegularManager.checkPassword(oldPassword) || !RegularManager.checkPassword(newPassword)) {
            throw new MSmartError(1002);//错误参数
        }

        // Compares the plain strings before encoding; reusing the old password fails with 3105 and
        // no request is sent.
        if (oldPassword.equals(newPassword)) {
            throw new MSmartError(3105);
        }

        String url = getUri(Urls.command_modify_password);
        String command = generateCommand(Urls.command_modify_password);
        // Starts from getBaseParamsIn with no appId, and encodes both passwords with
        // Util.encodeAES128Ex rather than the SHA-256 encoders used at login and registration.
        MSmartParameters parameters = getBaseParamsIn(command);
        parameters.put("oldPassword", Util.encodeAES128Ex(oldPassword));
        parameters.put("newPassword", Util.encodeAES128Ex(newPassword));
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);
        try {
            Gson gson = new Gson();
            Type type = new ModifyPasswordType().getType();
            BaseResult baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class SearchUserType {

        public Type getType() {
            return new TypeToken<BaseResult<UserInfoGetResult>>() {
            }.getType();
        }
    }

    /**
     * 通过登录账号查询用户信息
     */
    public BaseResult<UserInfoGetResult> searchUserByAccount(String loginAccount) {

        // The account is rejected only when it matches neither the mobile nor the mail pattern.
        if (!RegularManager.checkMobileNumber(loginAccount)
                && !RegularManager.checkMailRegular(loginAccount)){
            throw new MSmartError(1002);//错误参数
        }

        String url = getUri(Urls.command_get_userinfo_by_account);
        String command = generateCommand(Urls.command_get_userinfo_by_account);
        MSmartParameters parameters = getBaseParamsIn(command);
        parameters.put("loginAccount",loginAccount);
        NetHelper netHelper = new NetHelper(mContext, url, command);
        String result = netHelper.request(parameters);

        try {
            Gson gson = new Gson();
            Type type = new SearchUserType().getType();
            BaseResult<UserInfoGetResult> baseResult = gson.fromJson(result, type);
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }
}
