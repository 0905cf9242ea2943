/*
 * Implements the user-account side of the SDK: sign-up, login, logout, password and mobile
 * changes, verify codes, user search, and rebuilding local family and appliance data. Public
 * operations first check their input locally; bad input goes straight to the listener as an error
 * and makes no network call. Good input is posted through AsyncClient with a callback object, or
 * handed to a task object that is executed. initialize must run first, and the constructor does
 * this, because it binds the SDK app context and builds the request builders every operation uses.
 * updateData instead chains blocking SyncClient posts whose results feed the next step.
 */
package com.branoro.msmartsdk.middleware.user;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.content.manager.IGroupDB;
import com.branoro.msmartsdk.common.content.manager.IManagerDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IUserDB;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.utils.AES128Coder;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MD5Encoder;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.AsyncClient;
import com.branoro.msmartsdk.middleware.SyncClient;
import com.branoro.msmartsdk.middleware.device.DeviceRequest;
import com.branoro.msmartsdk.middleware.device.MSmartDeviceManagerImpl;
import com.branoro.msmartsdk.middleware.family.FamilyRequest;
import com.branoro.msmartsdk.middleware.family.MSmartFamilyManagerImpl;
import com.branoro.msmartsdk.middleware.transport.MSmartTransportManagerImpl;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.user.MSmartUserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MSmartUserManagerImpl implements MSmartUserManager {

    Context context;
    /**
     * Read when the field is set, so the SDK singleton must exist before this manager is built.
     */
    private MSmartSDK sdk = MSmartSDK.getInstance();
    UserRequest userRequest;
    private FamilyRequest familyRequest;

    /**
     * Construction fails with a NullPointerException from initialize if the SDK has no app context
     * yet.
     */
    public MSmartUserManagerImpl() {
        initialize();
    }

    /**
     * Creates the Wi-Fi and broadcast singletons only when absent, so calling this again keeps the
     * existing ones. The device, family and user-device managers are re-initialized, while the
     * transport manager is released before it is initialized again so that it restarts.
     */
    final void initManagers() {
        if (null == WifiConnectivityManager.getInstance()) {
            WifiConnectivityManager.create(context);
        }

        if (null == BroadcastManager.getInstance()) {
            BroadcastManager.create(context);
        }

        ((MSmartDeviceManagerImpl) sdk.getDeviceManager()).initialize();

        ((MSmartTransportManagerImpl) sdk.getTransportManager()).release();
        ((MSmartTransportManagerImpl) sdk.getTransportManager()).initialize();

        ((MSmartFamilyManagerImpl) sdk.getFamilyManager()).initialize();

        sdk.getUserDeviceManager().initialize();

        LogUtils.d("MSmartUserManagerImpl", " initialize manager success");
    }

    /**
     * MD5 of the app key gives 32 hex characters; the hash is made lowercase with the default
     * locale and cut to its first 16 characters.
     */
    final String getAppKeyHash() {
        return MD5Encoder.encode32(sdk.getAppKey()).toLowerCase(Locale.getDefault()).substring(0, 16);
    }

    /**
     * These accessors fetch each table from the DBManager singleton on every call rather than
     * caching it.
     */
    final IUserDB getUserDB() {
        return DBManager.getInstance().getUserDB();
    }

    final IFamilyDB getFamilyDB() {
        return DBManager.getInstance().getFamilyDB();
    }

    final IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    final IGroupDB getManagerDB() {
        return DBManager.getInstance().getManagerDB();
    }

    final IManagerDeviceDB getManagerDeviceDB() {
        return DBManager.getInstance().getManagerDeviceDB();
    }

    @Override
    public String getSessionId() {
        // An absent session id reads as the empty-string default and so falls into the "0" branch.
        String sessionID = (String) SharedPreferencesUtils.getParam(context, Const.SP_KEY_SESSION_ID, "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = "0";
        } else {
            // A stored session is not returned raw: it is AES-encoded with a fixed key on every
            // call.
            sessionID = AES128Coder.encode(sessionID, "SESSION_KEY_HERE");
        }
        return sessionID;
    }

    @Override
    public String getUserId() {
        // With no stored user the default 0L is used, so a logged-out caller gets the string "0".
        String userID = String.valueOf((Long) SharedPreferencesUtils.getParam(context, Const.SP_KEY_USER_ID, Long.valueOf(0)));
        return userID;
    }

    @Override
    public void getVerifyCodeWithPhoneNum(String phoneNum, String ucAppID, MSmartListener callback) {
        // A null listener is caught here before any validation, since every error path below
        // reports through it.
        Util.notNull(callback, "getVerifyCodeWithPhoneNum listener");
        // The phone format and a non-empty app id are both required; either failure gives error
        // 1002 and no request is posted.
        if (!RegularManager.checkMobileNumber(phoneNum) || TextUtils.isEmpty(ucAppID)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            AsyncClient.post(Urls.command_get_mobile_verify, userRequest.getVerifyCode(phoneNum, ucAppID),
                    new VerifyCodeCallback(this, new VerifyCodeType(this).getType(), callback));
        }
    }

    public void initialize() {
        // Every later preference read and the manager creation in initManagers depend on this
        // context.
        context = sdk.getAppContext();
        if (null == context) {
            throw new NullPointerException("SDK is not initialized!");
        }

        // Calling initialize again replaces both request builders with new ones.
        userRequest = new UserRequest();
        familyRequest = new FamilyRequest();
    }

    @Override
    public void loginSDKWithAccount(String account, String ucAppId, String password, MSmartListener callback) {
        Util.notNull(callback, "loginSDKWithAccount listener");
        // && binds tighter than ||, so this reads (neither a mobile nor a mail) or an empty
        // password. The password is only checked for being non-empty here, not against
        // checkPassword, and the app id is not checked.
        if (!RegularManager.checkMobileNumber(account) && !RegularManager.checkMailRegular(account)
                || TextUtils.isEmpty(password)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            TaskLoginSdk task = new TaskLoginSdk(this, account, password, ucAppId, callback);
            task.execute();
        }
    }

    @Override
    public void loginWithAccount(String account, String password, MSmartListener callback) {
        Util.notNull(callback, "loginWithAccount listener");
        // Unlike the SDK login, the password must pass the full checkPassword rule.
        if (!RegularManager.checkMailRegular(account) && !RegularManager.checkMobileNumber(account)
                || !RegularManager.checkPassword(password)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            TaskLogin task = new TaskLogin(this, account, password, callback);
            task.execute();
        }
    }

    @Override
    public void loginWithMideaAccount(String account, String password, String ucAppId, MSmartListener callback) {
        Util.notNull(callback, "loginWithMideaAccount listener");
        // Same input rule as loginSDKWithAccount: an account that is a mail or a mobile, plus any
        // non-empty password.
        if ((!RegularManager.checkMailRegular(account) && !RegularManager.checkMobileNumber(account)) || TextUtils.isEmpty(password)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            TaskLoginMidea task = new TaskLoginMidea(this, account, password, ucAppId, callback);
            task.execute();
        }

    }

    @Override
    public void logout(MSmartListener callback) {
        Util.notNull(callback, "logout listener");
        // Logout has no local check, so it is always posted once the listener is non-null.
        AsyncClient.post(Urls.command_logout, userRequest.getUserLogout(),
                new LogoutCallback(this, new LogoutType(this).getType(), callback));
    }

    @Override
    public void modifyPassword(String oldPwd, String newPwd, MSmartListener callback) {
        Util.notNull(callback, "modifyPassword listener");
        // The format check runs first, so two equal but invalid passwords get 1002, not 3105.
        if (!RegularManager.checkPassword(oldPwd) || !RegularManager.checkPassword(newPwd)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else if (oldPwd.equals(newPwd)) {
            // Two valid but identical passwords are rejected locally with code 3105 instead of
            // being sent.
            callback.onError(3105, Code.getCodeMessage(3105));
        } else {
            AsyncClient.post(Urls.command_modify_password, userRequest.modifyPassword(oldPwd, newPwd),
                    new ModifyPasswordCallback(this, new ModifyPasswordType2(this).getType(), callback));
        }
    }

    @Override
    public void modifyUserMobile(String password, String newMobile, String code, MSmartListener listener) {
        Util.notNull(listener, "modifyUserMobile listener");
        // The verify code only has to be non-empty; its format is left to the server.
        if (!RegularManager.checkMobileNumber(newMobile) || TextUtils.isEmpty(code)
                || !RegularManager.checkPassword(password)) {
            listener.onError(1002, Code.getCodeMessage(1002));
        } else {
            AsyncClient.post(Urls.command_user_mobile_modify, userRequest.modifyMobile(password, newMobile, code),
                    new ModifyMobileCallback(this, new ModifyMobileType(this).getType(), listener));
        }
    }

    @Override
    public void registerSDKWithAccount(String account, String password, String nickname, String ucAppId,
                                       MSmartListener callback) {
        Util.notNull(callback, "registerSDKWithAccount listener");
        // The non-short-circuit | runs both checks, but the result equals ||: e.g. a valid mobile
        // makes account_right true whatever the mail check gives. The nickname is not validated
        // here.
        boolean account_right = RegularManager.checkMobileNumber(account) | RegularManager.checkMailRegular(account);
        if (!RegularManager.checkPassword(password) || !account_right || TextUtils.isEmpty(ucAppId)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            AsyncClient.post(Urls.command_register_mobile_midea,
                    userRequest.getUserMobileRegisterMidea(account, password, nickname, ucAppId),
                    new RegisterMideaCallback(this, new RegisterMideaType(this).getType(), callback));
        }
    }

    @Override
    public void registerWithEmail(String email, String password, String nickname, MSmartListener callback) {
        Util.notNull(callback, "registerWithEmail listener");
        // Unlike the other register calls, an empty nickname is refused here.
        if (!RegularManager.checkMailRegular(email) || !RegularManager.checkPassword(password)
                || TextUtils.isEmpty(nickname)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            AsyncClient.post(Urls.command_register_email,
                    userRequest.getUserEmailRegister(email, nickname, password),
                    new RegisterEmailCallback(this, new RegisterEmailType(this).getType(), callback));
        }
    }

    @Override
    public void registerWithPhoneNum(String phoneNum, String password, String smsCode, String nickname,
                                     MSmartListener callback) {
        Util.notNull(callback, "registerWithPhoneNum listener");
        // The condition is written positively, so the valid case comes first; the nickname is sent
        // unchecked.
        if (RegularManager.checkMobileNumber(phoneNum) && !TextUtils.isEmpty(smsCode)
                && RegularManager.checkPassword(password)) {
            AsyncClient.post(Urls.command_register_mobile,
                    userRequest.getUserMobileRegister(phoneNum, smsCode, nickname, password),
                    new RegisterMobileCallback(this, new RegisterMobileType(this).getType(), callback));
        } else {
            callback.onError(1002, Code.getCodeMessage(1002));
        }

    }

    @Override
    public void resetEmailPwd(String email, MSmartListener callback) {
        Util.notNull(callback, "resetEmailPwd listener");
        if (!RegularManager.checkMailRegular(email)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            AsyncClient.post(Urls.command_reset_email_pwd, userRequest.getResetEmailPwd(email),
                    new ResetEmailCallback(this, new ResetEmailType(this).getType(), callback));
        }
    }

    @Override
    public void resetPhonePwd(String phoneNum, String smsCode, String newPwd, MSmartListener callback) {
        Util.notNull(callback, "resetPhonePwd listener");
        if (!RegularManager.checkMobileNumber(phoneNum) || TextUtils.isEmpty(smsCode)
                || !RegularManager.checkPassword(newPwd)) {
            callback.onError(1002, Code.getCodeMessage(1002));
        } else {
            // The reset runs as a task object rather than as a direct post with a callback.
            TaskResetPhone task = new TaskResetPhone(this, phoneNum, smsCode, newPwd, callback);
            task.execute();
        }

    }

    @Override
    public void searchUserByAccount(final String account, MSmartMapListener callback) {
        Util.notNull(callback, "searchUserByAccount listener");
        // An account that is neither a mobile nor a mail is logged and reported with 3106 instead
        // of the 1002 used elsewhere.
        if (!RegularManager.checkMobileNumber(account) && !RegularManager.checkMailRegular(account)) {
            LogUtils.e("MSmartUserManagerImpl", "search user by account failed: params is invalid");
            callback.onError(3106, Code.getCodeMessage(3106));
        } else {
            AsyncClient.post(Urls.command_get_userinfo_by_account, userRequest.searchUserByAccount(account),
                    new SearchUserCallback(this, new SearchUserType(this).getType(), callback));
        }
    }

    /**
     * Rebuilds the user's families from the server in strict order: clear local families, fetch
     * the list or create a first family, make sure one is default, store the current family, fetch
     * members, then appliance groups and appliances. Each post is synchronous, so each step sees
     * the data the one before it gave.
     */
    public void updateData() {
        // A missing user id reads as 0 and is used as is for the local family query.
        final Long userId = (Long) SharedPreferencesUtils.getParam(context, Const.SP_KEY_USER_ID, (long) 0);

        // 删除所有的家庭
        List<DataFamily> familyList = getFamilyDB().queryAllFamilies(userId);
        for (DataFamily family : familyList) {
            getFamilyDB().deleteFamily(family.getFamilyId());
        }

        // familyTemps is handed to the list callback; its size is read right after the post, so
        // this relies on the post having returned by then.
        final List<DataFamily> familyTemps = new ArrayList<DataFamily>();
        final List<DataFamily> familyDatas = new ArrayList<DataFamily>();

        SyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(),
                new FamilyListCallback(this, new FamilyListType(this).getType(), familyTemps));
        // 当网络返回结果为0时，创建首次创建一个家庭
        if (familyTemps.size() == 0) {
            // An empty server list means a new account, so one family is created with empty
            // description, address and coordinate and the name "'s Home". familyDatas is passed to
            // its callback.
            DataFamily firstFamilyData = new DataFamily();
            firstFamilyData.setDescription("");
            firstFamilyData.setAddress("");
            firstFamilyData.setCoordinate("");
            firstFamilyData.setFamilyName("'s Home");

            SyncClient.post(Urls.command_add_homegroup,
                    familyRequest.addFamily(firstFamilyData.getFamilyName(),
                            firstFamilyData.getDescription(), firstFamilyData.getAddress(), firstFamilyData.getCoordinate()),
                    new AddFamilyCallback(this, new AddFamilyType(this).getType(), firstFamilyData,
                            familyDatas));
        } else {
            // Otherwise the fetched families are used as they are, and no family is created.
            familyDatas.addAll(familyTemps);
        }

        // 检查是否已有默认家庭，没有则把第一个家庭设为默认
        boolean hasDefaultFamily = false;
        for (DataFamily familyData : familyDatas) {
            if (familyData.isDefaultFamily()) {
                hasDefaultFamily = true;
                break;
            }
        }

        // If the list has families but none is marked default, the first one is sent as default.
        // For an empty list no request is made.
        if (!hasDefaultFamily && !familyDatas.isEmpty()) {
            DataFamily data = familyDatas.get(0);
            SyncClient.post(Urls.command_set_default_homegroup,
                    familyRequest.setDefaultFamily(data.getFamilyId() + ""),
                    new SetDefaultFamilyCallback(this, new SetDefaultFamilyType(this).getType(), familyDatas));

        }

        for (DataFamily familyData : familyDatas) {
            // 当前家庭默认
            if (familyData.isDefaultFamily()) {
                // Each default family overwrites the stored current family id, so with more than
                // one default the last in the list wins. The value is read back only to log it.
                SharedPreferencesUtils.setParam(context, Const.SP_KEY_CURRENT_FAMILY_ID,
                        familyData.getFamilyId());

                Long familyId = (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                        Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
                // The member list below is fetched for every family, default or not.
                LogUtils.i("get current family id = " + familyId);
            }
            // 同步家庭成员列表
            SyncClient.post(Urls.command_get_homegroup_member,
                    familyRequest.getFamilyMemberList(familyData.getFamilyId() + ""),
                    new FamilyMemberCallback(this, new FamilyMemberType(this).getType(), familyData));
        }

        //[同步]获取用户设备分组列表
        SyncClient.post(Urls.command_appliance_manager_group_get,
                new DeviceRequest().getAllApplianceType(),
                new ApplianceGroupCallback(this, new ApplianceGroupType(this).getType()));

        //[同步]获取用户设备列表
        SyncClient.post(Urls.command_appliance_home_list_get, new DeviceRequest().getAllApplianceList(),
                new ApplianceListCallback(this, new ApplianceListType(this).getType()));
    }


}
