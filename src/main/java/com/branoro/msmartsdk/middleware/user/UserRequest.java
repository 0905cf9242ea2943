/*
 * Builds the parameter sets for user-account calls and returns them as loopj RequestParams through
 * getRequestParams, without sending anything. It covers login, registration, reset, profile and
 * logout, as in UserAPI, plus share lists, mobile change and friend requests. Each method
 * generates its command from one Urls constant, starts from getBaseParams or getBaseParamsIn, adds
 * its own fields, and converts the result. Nothing is validated: values go in as given, apart from
 * password encoding and the comma join in getShareUserList. No URL is built here, so the sender
 * must pair the returned parameters with the endpoint for the same Urls constant.
 */
package com.branoro.msmartsdk.middleware.user;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.List;

public class UserRequest extends MSmartAPI {

    /**
     * Taken from MSmartSDK.getInstance() when this object is built; it supplies appId, src and
     * client type to the methods that send them.
     */
    private MSmartSDK sdk = MSmartSDK.getInstance();

    /**
     * 获取 登录ID
     */
    public RequestParams getLoginId(String loginAccount) {
        // The client type comes from sdk.getClientType() rather than an argument, so every request
        // built here carries the value the SDK reports at that moment.
        String command = generateCommand(Urls.command_get_login_id);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("clientType", sdk.getClientType());
        parameters.put("loginAccount", loginAccount);
        parameters.put("src", sdk.getAppSrc());
        return getRequestParams(parameters);
    }

    /**
     * 提交重置密码验证
     *
     * @param mobile     被用来发验证码的手机号
     * @param verifyCode 验证码
     */
    public RequestParams getMobileVerify(String mobile, String verifyCode) {
        String command = generateCommand(Urls.command_reset_mobile_verify);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("mobile", mobile);
        parameters.put("verifyCode", verifyCode);
        return getRequestParams(parameters);
    }

    /**
     * 使用邮箱重置登录密码
     *
     * @param email 被验证的邮箱地址
     */
    public RequestParams getResetEmailPwd(String email) {
        String command = generateCommand(Urls.command_reset_email_pwd);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("loginAccount", email);
        return getRequestParams(parameters);
    }

    /**
     * 使用手机号重置登录密码
     */
    public RequestParams getResetMobilePwd(String mobile, String resetId, String password) {
        String command = generateCommand(Urls.command_reset_mobile_pwd);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("mobile", mobile);
        parameters.put("resetId", resetId);
        // Encoded with Util.encodeSHA256, the same encoder UserAPI uses for this call.
        parameters.put("password", Util.encodeSHA256(password));
        return getRequestParams(parameters);
    }

    /**
     * 获取共享的用户列表
     */
    public RequestParams getShareUserList(List<String> applianceIds) {
        // Starts from getBaseParamsIn and adds no appId, like the other calls that take no
        // account.
        String command = generateCommand(Urls.command_appliance_share_user_list);
        MSmartParameters parameters = getBaseParamsIn(command);
        // Joins the ids with a comma after each one, so ["a1", "b2"] builds "a1,b2," and the trim
        // below leaves "a1,b2". A null list throws NullPointerException in the loop.
        String appliances = "";
        for (String applianceId : applianceIds) {
            appliances += applianceId + ",";
        }
        // 去掉末尾的逗号
        appliances = appliances.substring(0, appliances.length() - 1);
        // For an empty list the string is still "" at the trim, and substring(0, -1) throws
        // StringIndexOutOfBoundsException, so at least one id has to be passed.
        parameters.put("applianceIds", appliances);
        return getRequestParams(parameters);
    }

    /**
     * 邮箱注册接口
     *
     * @param email    注册邮箱
     * @param nickName 注册名称
     * @param password 注册密码
     */
    public RequestParams getUserEmailRegister(String email, String nickName, String password) {
        String command = generateCommand(Urls.command_register_email);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("email", email);
        parameters.put("nickname", nickName);
        parameters.put("password", Util.encodeSHA256(password));
        return getRequestParams(parameters);
    }


    /**
     * 获取用户信息
     */
    public RequestParams getUserInfo() {
        String command = generateCommand(Urls.command_user_info_get);
        MSmartParameters parameters = getBaseParamsIn(command);
        return getRequestParams(parameters);
    }

    /**
     * 登录接口
     *
     * @param loginAccount 用户名 手机号/邮箱
     * @param password     密码
     */
    public RequestParams getUserLogin(String loginAccount, String password) {
        String command = generateCommand(Urls.command_login);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("clientType", sdk.getClientType());
        parameters.put("loginAccount", loginAccount);
        // Encoded with encodeSHA256Ex, while getUserLoginWithPushToken uses
        // encodePasswordAfterSHA256 for the same command.
        parameters.put("password", Util.encodeSHA256Ex(password));
        parameters.put("pushToken", "false");
        parameters.put("pushType", "2");
        parameters.put("src", sdk.getAppSrc());
        return getRequestParams(parameters);
    }

    /**
     * 用户 登录 （使用 token）
     */
    public RequestParams getUserLoginMidea(String account, String access_token) {
        String command = generateCommand(Urls.command_login_midea);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("src", sdk.getAppSrc());
        parameters.put("clientType", sdk.getClientType());
        parameters.put("token", access_token);
        // The mobile test runs first, so an account matching both patterns is sent as mobile;
        // anything else, even text matching neither pattern, goes under email.
        if (RegularManager.checkMobileNumber(account)) {
            parameters.put("mobile", account);
        } else {
            parameters.put("email", account);
        }
        return getRequestParams(parameters);
    }

    /**
     * Sends the same command as getUserLogin and differs only in the push token and the password
     * encoder. The push token is sent when given, and "false" when it is null or empty. The
     * password is encoded with Util.encodePasswordAfterSHA256.
     */
    public RequestParams getUserLoginWithPushToken(String loginAccount, String password, String pushToken) {
        String command = generateCommand(Urls.command_login);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("clientType", sdk.getClientType());
        parameters.put("loginAccount", loginAccount);
        parameters.put("pushToken", TextUtils.isEmpty(pushToken) ? "false" : pushToken);
        parameters.put("pushType", "2");
        parameters.put("src", sdk.getAppSrc());
        parameters.put("password", Util.encodePasswordAfterSHA256(password));
        return getRequestParams(parameters);
    }

    /**
     * 登出接口
     */
    public RequestParams getUserLogout() {
        String command = generateCommand(Urls.command_logout);
        MSmartParameters parameters = getBaseParamsIn(command);
        return getRequestParams(parameters);
    }

    /**
     * 手机号注册接口
     *
     * @param mobile     手机号
     * @param verifyCode 验证码
     * @param nickname   昵称
     * @param password   密码
     */
    public RequestParams getUserMobileRegister(String mobile, String verifyCode, String nickname, String password) {
        String command = generateCommand(Urls.command_register_mobile);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("mobile", mobile);
        parameters.put("verifyCode", verifyCode);
        parameters.put("nickname", nickname);
        parameters.put("password", Util.encodeSHA256(password));
        return getRequestParams(parameters);
    }

    /**
     * 用token注册账号
     */
    public RequestParams getUserMobileRegisterMidea(String account,
                                                    String password, String nickname, String access_token) {
        String command = generateCommand(Urls.command_register_mobile_midea);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        // Encoded with Util.encodeSHA256, and the account key is chosen below with the same
        // mobile-first test as getUserLoginMidea.
        parameters.put("password", Util.encodeSHA256(password));
        parameters.put("nickname", nickname);
        parameters.put("token", access_token);
        if (RegularManager.checkMobileNumber(account)) {
            parameters.put("mobile", account);
        } else {
            parameters.put("email", account);
        }
        return getRequestParams(parameters);
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     * @param type   类型
     */
    public RequestParams getVerifyCode(String mobile, String type) {
        String command = generateCommand(Urls.command_get_mobile_verify);
        MSmartParameters parameters = getBaseParams(command);
        parameters.put("appId", sdk.getAppId());
        parameters.put("mobile", mobile);
        // The type is passed through unchanged, with no check on its value.
        parameters.put("type", type);
        return getRequestParams(parameters);

    }

    /**
     * 修改登录手机号
     *
     * @param password  密码
     * @param newMobile 新的账号
     * @param verifyCode    新的短信验证码
     */
    public RequestParams modifyMobile(String password, String newMobile, String verifyCode) {
        String command = generateCommand(Urls.command_user_mobile_modify);
        MSmartParameters parameters = getBaseParamsIn(command);
        // The password goes through Util.encodeAES128Ex, as in modifyPassword; the new mobile and
        // the verification code are sent as given.
        parameters.put("password", Util.encodeAES128Ex(password));
        parameters.put("newMobile", newMobile);
        parameters.put("verifyCode", verifyCode);
        return getRequestParams(parameters);
    }

    /**
     * 修改密码
     */
    public RequestParams modifyPassword(String oldPassword, String newPassword) {
        String command = generateCommand(Urls.command_modify_password);
        MSmartParameters parameters = getBaseParamsIn(command);
        parameters.put("oldPassword", Util.encodeAES128Ex(oldPassword));
        parameters.put("newPassword", Util.encodeAES128Ex(newPassword));
        return getRequestParams(parameters);
    }

    /**
     * 通过登录账号查询用户信息
     */
    public RequestParams searchUserByAccount(String loginAccount) {
        String command = generateCommand(Urls.command_get_userinfo_by_account);
        MSmartParameters parameters = getBaseParamsIn(command);
        // The account is not checked against any pattern here, unlike UserAPI.searchUserByAccount.
        parameters.put("loginAccount", loginAccount);
        return getRequestParams(parameters);
    }

    /**
     * 添加好友
     *
     * @param loginAccount 要加的好友的登录账号 （手机号或邮箱）
     */
    public RequestParams addFriendRequest(String loginAccount) {
        String command = generateCommand(Urls.command_user_friend_add_send);
        MSmartParameters parameters = getBaseParamsIn(command);
        parameters.put("loginAccount", loginAccount);
        return getRequestParams(parameters);
    }

    /**
     * 接受添加好友请求
     *
     * @param loginAccount  请求添加你为好友的账号
     * @param isAgreeAccept 是否同意接受添加
     */
    public RequestParams addFriendResponse(String loginAccount, boolean isAgreeAccept) {
        String command = generateCommand(Urls.command_user_friend_add_response);
        MSmartParameters parameters = getBaseParamsIn(command);
        parameters.put("loginAccount", loginAccount);
        // The boolean is sent as the string "1" to accept and "0" to decline.
        if (isAgreeAccept) {
            parameters.put("accept", "1");
        } else {
            parameters.put("accept", "0");
        }
        return getRequestParams(parameters);
    }

    /**
     * 获取好友列表
     */
    public RequestParams getFriendsList() {
        // Only the base parameters from getBaseParamsIn are sent; the list is selected by the
        // command alone.
        String command = generateCommand(Urls.command_user_friend_list_get);
        MSmartParameters parameters = getBaseParamsIn(command);
        return getRequestParams(parameters);
    }
}
