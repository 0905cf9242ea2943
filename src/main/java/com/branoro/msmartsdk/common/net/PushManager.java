/*
 * Takes push messages from the server as JSON strings, checks that they belong to the logged-in
 * user, and routes each one by push code to a handler. A handler may update the local database,
 * post EventBus events and report to the transport manager through notifyStatus. handlePushMessage
 * is the entry point and is synchronized, so one instance processes pushes one at a time on the
 * caller's thread. getInstance creates the single instance lazily, which needs the SDK's app
 * context and registers on the default EventBus. release unregisters it and clears the instance.
 */
package com.branoro.msmartsdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.HomeUser;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyUserDB;
import com.branoro.msmartsdk.common.content.manager.IUserDB;
import com.branoro.msmartsdk.common.content.manager.IUserDeviceDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataPush;
import com.branoro.msmartsdk.common.datas.DataPushApplianceActive;
import com.branoro.msmartsdk.common.datas.DataPushApplianceStatusReport;
import com.branoro.msmartsdk.common.datas.DataPushPro2Base;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.event.MakeApplianceReactivateEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.PushApplianceStatusReportEvent;
import com.branoro.msmartsdk.common.event.PushPro2BaseEvent;
import com.branoro.msmartsdk.common.event.PushUserLoginEvent;
import com.branoro.msmartsdk.common.exception.Code;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.AsyncClient;
import com.branoro.msmartsdk.middleware.device.DeviceRequest;
import com.branoro.msmartsdk.middleware.family.FamilyRequest;
import com.branoro.msmartsdk.middleware.transport.MSmartTransportManagerImpl;
import com.branoro.msmartsdk.middleware.user.UserRequest;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于处理服务端返回的push消息
 */

public class PushManager implements IPushManager {

    private static PushManager instance;
    /**
     * Read once at construction from the SDK singleton; a null value makes the constructor throw,
     * so the SDK must be initialized before getInstance is first called.
     */
    Context context = MSmartSDK.getInstance().getAppContext();
    UserRequest userRequest = new UserRequest();
    FamilyRequest familyRequest = new FamilyRequest();
    DeviceRequest deviceRequest = new DeviceRequest();

    private PushManager() {
        if (context == null) {
            throw new NullPointerException("MSmart SDK is not initialized!");
        }

        registerEventBus();
    }

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        // Clearing the reference lets a later getInstance build and register a new manager; a
        // reference kept by a caller still points to the unregistered old one.
        instance = null;
        LogUtils.i(PushManager.class.getSimpleName(), "PushManager release");
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Maps push codes 6000 to 6014 to their handlers; any other code falls through with no action,
     * and handlePushMessage still returns true for it.
     */
    private void dispatch(DataPush push) {
        switch (push.getPushCode()) {
            case 6000:
                handleUserLogin(push);
                break;
            case 6001:
                handleApplianceReport(push);
                break;
            case 6002:
                handleApplianceOffline(push);
                break;
            case 6003:
                handleApplianceOnline(push);
                break;
            case 6004:
                handleApplianceReactivate(push);
                break;
            case 6005:
                handleProToBase(push);
                break;
            case 6006:
                handleDeleteFamily(push);
                break;
            case 6007:
                handleDeleteFamilyMember(push);
                break;
            case 6008:
                handleJoinFamilyRequest(push);
                break;
            case 6009:
                handleJoinFamilyResponse(push);
                break;
            case 6010:
                handleInviteMemberRequest(push);
                break;
            case 6011:
                handleInviteMemberResponse(push);
                break;
            case 6012:
                handleQuitFamily(push);
                break;
            case 6013:
                handleIgnored(push);
                break;
            case 6014:
                handleCancelShareDevice(push);
                break;
        }
    }

    /**
     * Reports a status message to the transport manager under code 6007, wrapped in a map whose
     * single key is "msg"; every rejection in handlePushMessage is reported through here.
     */
    private void notifyMessage(String msg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("msg", msg);
        MSmartSDK.getInstance().getTransportManager().notifyStatus(6007, params);
    }

    /**
     * 根据设备id，删除本地数据库内设备信息
     */
    private boolean deleteDevice2(Long memberId, String deviceSn) {
        // Returns the DB layer's result, which handleApplianceReactivate uses to decide whether to
        // report status 6004.
        return getDeviceDB().deleteDevice(memberId, deviceSn);
    }

    /**
     * 获取设备列表
     */
    private List<DataDevice> getUserDevices() {
        // Lists the devices stored for the user id saved in shared preferences; the online,
        // offline and reactivate handlers search this list for the pushed appliance id.
        return getDeviceDB().queryAllDevicesByUserId(getCurrentUserId());
    }

    final Long getCurrentUserId() {
        // Falls back to -1 when no user id has been saved, in which case handlePushMessage accepts
        // only pushes whose user id is the string "-1".
        return (Long) SharedPreferencesUtils.getParam(context, Const.SP_KEY_USER_ID, -1L);
    }

    private Long getCurrentFamilyId() {
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    private void handleApplianceReport(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle appliance report : " + push.toString());
        // The cast expects DataPush.parse to have produced a DataPushApplianceStatusReport for
        // code 6001; any other subtype throws ClassCastException, which handlePushMessage reports
        // as 4058.
        EventBus.getDefault().post(new PushApplianceStatusReportEvent((DataPushApplianceStatusReport) push));
    }

    private void handleApplianceOnline(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle appliance online : " + push.toString());
        // The appliance id is matched case-sensitively against each stored device's
        // getDecDeviceId; an id with no stored device produces no event.
        String deviceId = (String) push.getResponse().get("applianceId");
        DataDevice device = null;
        for (DataDevice dataDevice : getUserDevices()) {
            if (dataDevice.getDecDeviceId().equals(deviceId)) {
                device = dataDevice;
                break;
            }
        }
        if (device != null) {
            EventBus.getDefault().post(new MakeWanDeviceOnlineEvent(device));
        }
    }

    private void handleApplianceOffline(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle appliance offline : " + push.toString());

        String deviceId = (String) push.getResponse().get("applianceId");
        DataDevice device = null;
        for (DataDevice dataDevice : getUserDevices()) {
            if (dataDevice.getDecDeviceId().equals(deviceId)) {
                device = dataDevice;
                break;
            }
        }
        if (device != null) {
            // Same lookup as the online handler; here the flag passed to MakeWanDeviceOfflineEvent
            // is true, while handleCancelShareDevice passes false.
            EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(device, true));
        }
    }

    private void handleApplianceReactivate(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handleApplianceReactivate push:" + push.toString());
        DataPushApplianceActive activePush = (DataPushApplianceActive) push;
        String deviceId = activePush.mApplianceId;
        DataDevice device = null;
        for (DataDevice dataDevice : getUserDevices()) {
            // Unlike the online and offline handlers, this match ignores case.
            if (dataDevice.getDecDeviceId().equalsIgnoreCase(deviceId)) {
                device = dataDevice;
                break;
            }
        }
        if (device != null) {
            LogUtils.d(PushManager.class.getSimpleName(), "find device in SQL,remove : " + device.toString());
            boolean success = deleteDevice2(getCurrentFamilyId(), device.getSN());

            // The reactivate event is posted whether or not the database delete succeeded; only
            // the 6004 report, which carries the device converted to a map, depends on success.
            EventBus.getDefault().post(new MakeApplianceReactivateEvent(device));

            if (success) {
                MSmartSDK.getInstance().getTransportManager().notifyStatus(6004, Util.convertDataDeviceToMap(device, false));
            }
        }
    }

    private void handleUserLogin(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle user login : " + push.toString());
        // Nothing is changed locally here; the push and this manager go to UserInfoResultHandler,
        // which handles the reply to the user-info request posted through AsyncClient.
        AsyncClient.post(Urls.command_user_info_get, userRequest.getUserInfo(), new UserInfoResultHandler(this, new UserInfoResultType(this).getType(), push));
    }

    private void handleProToBase(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle pro to base : " + push.toString());
        EventBus.getDefault().post(new PushPro2BaseEvent((DataPushPro2Base) push));
    }

    private void handleDeleteFamily(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle delete family : " + push.toString());

        String familyId = (String) push.getResponse().get("familyId");

        // familyId arrives as a string, so a non-numeric value makes Long.parseLong throw before
        // anything is deleted or reported, and handlePushMessage turns that into a 4058
        // notification.
        getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getCurrentUserId(), Long.parseLong(familyId));
        // Compared as text with the current family id, so "42" matches 42L; the transport
        // manager's internal resources are released only when the deleted family is the current
        // one.
        if (familyId.equalsIgnoreCase(String.valueOf(getCurrentFamilyId()))) {
            //释放所有内部资源
            ((MSmartTransportManagerImpl) MSmartSDK.getInstance().getTransportManager()).release();
        }
        // The raw push response map is forwarded unchanged as the 6008 payload after the local
        // delete.
        getTransportManager().notifyStatus(6008, push.getResponse());
    }

    private void handleDeleteFamilyMember(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle delete family member : " + push.toString());
        String familyId = (String) push.getResponse().get("familyId");
        String account = (String) push.getResponse().get("memberAccount");

        // If the lookup yields null, the getUserId call below throws and handlePushMessage reports
        // 4058.
        DataUser user = getUserDB().queryUserByAccount(account);

        Long userId = getCurrentUserId();
        // If the removed member is the logged-in user, the whole family is dropped locally;
        // otherwise only that member's family link and user row are deleted.
        if (user.getUserId().equals(userId)) {
            getFamilyDB().deleteFamily(Long.parseLong(familyId));
        } else {
            getFamilyUserDB().deleteFamilyUser(Long.parseLong(familyId), user.getUserId());
            getUserDB().deleteUser(user.getUserId());
        }

        getTransportManager().notifyStatus(6009, push.getResponse());
    }

    private void handleJoinFamilyRequest(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle join family request: " + push.toString());
        // Nothing is stored; the raw response is only relayed to the transport manager as status
        // 6010.
        getTransportManager().notifyStatus(6010, push.getResponse());
    }

    private void handleJoinFamilyResponse(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle join family response : " + push.toString());

        new JoinFamilyResponseTask(this, push).execute();
    }

    private void handleInviteMemberRequest(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle invite family member request : " + push.toString());
        getTransportManager().notifyStatus(6012, push.getResponse());
    }

    private void handleInviteMemberResponse(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle invite family member response : " + push.toString());
        try {
            // isAccept must be a Boolean: a missing value fails unboxing and any other type fails
            // the cast, and the catch below then drops the push without sending 6013.
            boolean statusCode = (Boolean) push.getResponse().get("isAccept");
            String memberAccount = (String) push.getResponse().get("memberAccount");
            String familyId = (String) push.getResponse().get("familyId");

            if (statusCode) {
                // Only an accepted invitation triggers a lookup of the new member by account, and
                // the family id is handed to MemberInfoResultHandler for the reply.
                AsyncClient.post(Urls.command_get_userinfo_by_account, userRequest.searchUserByAccount(memberAccount), new MemberInfoResultHandler(this, new MemberInfoResultType(this).getType(), familyId));
            }
            // Sent for both accepted and declined invitations.
            getTransportManager().notifyStatus(6013, push.getResponse());
        } catch (Exception ignore) {
            // malformed push messages are ignored
        }
    }

    private void handleQuitFamily(DataPush push) {
        // Any failure in the lookups or deletes is swallowed here, so handlePushMessage still
        // returns true and no 6014 status is sent.
        try {
            LogUtils.d(PushManager.class.getSimpleName(), "handle quit family : " + push.toString());

            String familyId = (String) push.getResponse().get("familyId");
            String account = (String) push.getResponse().get("memberAccount");

            DataUser user = getUserDB().queryUserByAccount(account);
            // The user row is deleted first, but the user object already in memory still supplies
            // the id for the family-link lookup that follows.
            getUserDB().deleteUser(user.getUserId());
            HomeUser invitedUser = getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(Long.parseLong(familyId), user.getUserId());
            // The link is deleted with the ids stored on the row that was found, not with the
            // values from the push.
            getFamilyUserDB().deleteFamilyUser(invitedUser.getHome_id(), invitedUser.getUser_id());

            getTransportManager().notifyStatus(6014, push.getResponse());
        } catch (Exception ignore) {
            // malformed push messages are ignored
        }
    }

    /**
     * Push code 6013 is accepted and dispatched but has no effect.
     */
    private void handleIgnored(DataPush push) {
    }

    private void handleCancelShareDevice(DataPush push) {
        LogUtils.d(PushManager.class.getSimpleName(), "handle cancel share device response : " + push.toString());

        String account = (String) push.getResponse().get("account");
        String deviceId = (String) push.getResponse().get("deviceId");

        // If either lookup yields null, the next dereference throws and handlePushMessage reports
        // 4058.
        DataUser accountUser = getUserDB().queryUserByAccount(account);
        DataDevice device = getDeviceDB().queryDeviceByDeviceId(deviceId);

        // Both the device row and the user's link to it are removed by serial number, then LAN and
        // WAN offline events are posted, each with the flag false.
        getDeviceDB().deleteDeviceByDeviceSN(device.getSN());
        getUserDeviceDB().deleteUserDeviceByUserIdAndSN(accountUser.getUserId(), device.getSN());

        EventBus.getDefault().post(new MakeLanDeviceOfflineEvent(device, false));
        EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(device,false));
    }

    /**
     * 处理Push消息
     */
    @Override
    synchronized public boolean handlePushMessage(String message) {
        // Null or empty input is rejected with the 3103 message and false, before any JSON
        // parsing.
        if (TextUtils.isEmpty(message)) {
            notifyMessage(Code.getCodeMessage(3103));
            return false;
        }
        try {
            LogUtils.i("receive message : " + message);

            // The push payload is the string under the top-level "message" key, which
            // DataPush.parse reads in turn; an object without that key is rejected with 3103.
            JSONObject jsonObj = new JSONObject(message);
            if (jsonObj.has("message")) {
                String realMessage = jsonObj.getString("message");
                DataPush push = DataPush.parse(realMessage);
                if (push != null) {
                    LogUtils.i("parse push : " + push.toString());
                    // A push addressed to another user id is rejected with 3104; a matching one is
                    // dispatched and returns true even when its handler finds nothing to do.
                    if (push.mUserId.equals(String.valueOf(getCurrentUserId()))) {
                        dispatch(push);
                        return true;
                    } else {
                        String errorMessage = "message is not compare with current user :  push user = " + push.mUserId + " | login user = " + getCurrentUserId();
                        LogUtils.e(PushManager.class.getSimpleName(), errorMessage);
                        notifyMessage(Code.getCodeMessage(3104));
                        return false;
                    }
                } else {
                    // A null from DataPush.parse reports 4058 and falls through to return false.
                    LogUtils.e("handle push message failed: parse message failed");
                    notifyMessage(Code.getCodeMessage(4058));
                }

            } else {
                LogUtils.e("handle push message failed: message is invalid");
                notifyMessage(Code.getCodeMessage(3103));
            }
        } catch (Exception e) {
            // Any exception from parsing, from the user check or from a handler without its own
            // catch ends here with the 4058 message and false.
            LogUtils.e("handle push message failed: " + e.toString());
            notifyMessage(Code.getCodeMessage(4058));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looked up on every call rather than cached, so handlers use whatever transport manager the
     * SDK holds at that moment; the DB accessors below likewise ask DBManager each time.
     */
    final MSmartTransportManager getTransportManager() {
        return MSmartSDK.getInstance().getTransportManager();
    }

    final IFamilyDB getFamilyDB() {
        return DBManager.getInstance().getFamilyDB();
    }

    final IUserDB getUserDB() {
        return DBManager.getInstance().getUserDB();
    }

    private IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    private IUserDeviceDB getUserDeviceDB() {
        return DBManager.getInstance().getUserDeviceDB();
    }

    final IFamilyUserDB getFamilyUserDB() {
        return DBManager.getInstance().getFamilyUserDB();
    }

    @Deprecated
    public void onEventMainThread(PushUserLoginEvent ev) {
    }
}
