/*
 * Manages families and their members against the cloud and mirrors the results into local family,
 * user and family-user tables and shared preferences. initialize must run first. It takes the app
 * context from MSmartSDK, builds the FamilyRequest that shapes every request body, and sets the
 * flag that each public method tests through checkInitialized. Every public method follows the
 * same path: check the listener, report an uninitialized manager or empty required arguments to
 * it, post through AsyncClient, and in onResponse update local storage before notifying the
 * listener. Cloud failures reach the listener through Util.callOnFailure and leave local data
 * unchanged.
 */
package com.branoro.msmartsdk.middleware.family;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.AddHomeResult;
import com.branoro.msmartsdk.common.models.HomeListGetResult;
import com.branoro.msmartsdk.common.models.HomeMemberGetResult;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.AsyncClient;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭管理：创建、列表、修改、删除家庭，邀请、应答与删除成员，设置默认家庭
 */
public class MSmartFamilyManagerImpl {

    private static final String TAG = "MSmartFamilyManagerImpl";
    /**
     * These are the role codes stored with a family through insertFamily. The creator is stored
     * with ROLE_PARENT, and a user who accepts an invite is stored with ROLE_MEMBER.
     */
    private static final int ROLE_PARENT = 1001;
    private static final int ROLE_MEMBER = 1002;

    /**
     * Set only by initialize. Until then, checkInitialized reports error 1008 and every public
     * method returns without posting.
     */
    private boolean initialized = false;
    private Context context;
    private FamilyRequest familyRequest;

    public void initialize() {
        context = MSmartSDK.getInstance().getAppContext();
        if (context == null) {
            // Without an SDK app context the manager stays uninitialized, because initialized is
            // set only after this check passes.
            throw new NullPointerException("MSmartSDK is not initialized!");
        }
        familyRequest = new FamilyRequest();
        initialized = true;
        LogUtils.i(TAG, "MSmartFamilyManagerImpl initialize success");
    }

    private IFamilyDB getFamilyDB() {
        return DBManager.getInstance().getFamilyDB();
    }

    private Long getCurrentUserId() {
        // The logged-in user id is read from shared preferences on every call, falling back to
        // DataUser.INVALID_USER_ID, so a change of user is picked up without reinitializing.
        return (Long) SharedPreferencesUtils.getParam(context, Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    private boolean checkInitialized(Object listener) {
        if (!initialized) {
            LogUtils.e(TAG, Code.getCodeMessage(1008));
            // The error goes to whichever listener type was passed in. A listener that is neither
            // an MSmartListener nor an MSmartMapListener is cast to MSmartListListener.
            if (listener instanceof MSmartListener) {
                ((MSmartListener) listener).onError(1008, Code.getCodeMessage(1008));
            } else if (listener instanceof MSmartMapListener) {
                ((MSmartMapListener) listener).onError(1008, Code.getCodeMessage(1008));
            } else {
                ((MSmartListListener) listener).onError(1008, Code.getCodeMessage(1008));
            }
        }
        return initialized;
    }

    /**
     * Shapes a family for callers. familyId becomes a string, the other fields are copied as
     * stored, and isDefault and isParent come from the family's flags.
     */
    static Map<String, Object> convertFamilyToMap(DataFamily family) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("familyId", String.valueOf(family.getFamilyId()));
        map.put("familyName", family.getFamilyName());
        map.put("familyNumber", family.getFamilyNumber());
        map.put("description", family.getDescription());
        map.put("address", family.getAddress());
        map.put("coordinate", family.getCoordinate());
        map.put("isDefault", family.isDefaultFamily());
        map.put("isParent", family.isParent());
        return map;
    }

    /**
     * 创建家庭，当前用户为家长
     */
    public void addFamily(final String name, final String des, final String address, final String coordinate,
                          final MSmartMapListener listener) {
        // Checked first, because every later outcome, including argument errors, is delivered
        // through this listener.
        Util.notNull(listener, "addFamily listener");
        if (!checkInitialized(listener)) {
            return;
        }
        // Only the name is required; the description, address and coordinate may be empty.
        if (TextUtils.isEmpty(name)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_add_homegroup, familyRequest.addFamily(name, des, address, coordinate),
                new ValidCallBack<AddHomeResult>(new TypeToken<AddHomeResult>() {
                }.getType()) {
                    @Override
                    protected void onResponse(AddHomeResult data) {
                        // The id and number come from the cloud reply and the rest from this
                        // call's arguments. The current user id is passed as the last constructor
                        // argument.
                        DataFamily family = new DataFamily(data.getHomegroupId(), data.getNumber(), name, des, address,
                                coordinate, null, getCurrentUserId());
                        // Marked as parent before insertion, so both the stored row and the
                        // returned map carry the creator's role.
                        family.setIsParent(true);
                        getFamilyDB().insertFamily(family, getCurrentUserId(), ROLE_PARENT);
                        listener.onComplete(convertFamilyToMap(family));
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    /**
     * 从云端取家庭列表并更新本地家庭
     */
    public void getFamilyList(final MSmartListListener listener) {
        Util.notNull(listener, "getFamilyList listener");
        if (!checkInitialized(listener)) {
            return;
        }
        // A cloud failure leaves the local family table as it was.
        AsyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(),
                new ValidCallBack<HomeListGetResult>(new TypeToken<HomeListGetResult>() {
                }.getType()) {
                    @Override
                    protected void onResponse(HomeListGetResult data) {
                        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
                        // Each family is stored with the role the cloud reports for the current
                        // user, and the same object is converted for the result, so the list
                        // follows the cloud's order.
                        for (HomeListGetResult.Container container : data.getList()) {
                            DataFamily family = container.getDataFamily();
                            getFamilyDB().insertFamily(family, getCurrentUserId(), Integer.valueOf(container.getRoleId()));
                            result.add(convertFamilyToMap(family));
                        }
                        listener.onComplete(result);
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    public void modifyFamily(final String familyId, final String name, final String des, final MSmartListener listener) {
        Util.notNull(listener, "modifyFamily listener");
        if (!checkInitialized(listener)) {
            return;
        }
        // Both the id and the new name are required, while des may be empty.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(name)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_modify_homegroup, familyRequest.modifyFamily(familyId, name, des),
                new ValidCallBack<Void>() {
                    @Override
                    protected void onResponse(Void data) {
                        // familyId is parsed as a Long to find the local row. If the family is not
                        // stored locally, only the listener is told.
                        DataFamily family = getFamilyDB().queryFamilyByFamilyId(Long.valueOf(familyId));
                        if (family != null) {
                            family.setFamilyName(name);
                            // An empty des leaves the local description as it was, while the name
                            // is always replaced.
                            if (!TextUtils.isEmpty(des)) {
                                family.setDescription(des);
                            }
                            getFamilyDB().updateFamily(family);
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    public void deleteFamily(final String familyId, final MSmartListener listener) {
        Util.notNull(listener, "deleteFamily listener");
        if (!checkInitialized(listener)) {
            return;
        }
        if (TextUtils.isEmpty(familyId)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_delete_homegroup, familyRequest.deleteFamilyByFamilyId(familyId),
                new ValidCallBack<Void>() {
                    @Override
                    protected void onResponse(Void data) {
                        // The local removal happens only after the cloud delete has succeeded.
                        getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getCurrentUserId(), Long.parseLong(familyId));
                        Long currentFamilyId = (Long) SharedPreferencesUtils.getParam(context,
                                Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
                        // The stored current family id is compared as text. For example, deleting
                        // "42" while 42 is stored matches "42" and resets the key to
                        // INVALID_FAMILY_ID, so a deleted family does not stay current.
                        if (familyId.equals(String.valueOf(currentFamilyId))) {
                            SharedPreferencesUtils.setParam(context, Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    /**
     * 从云端取家庭成员并保存到本地
     */
    public void getFamilyMemberList(final String familyId, final MSmartListListener listener) {
        Util.notNull(listener, "getFamilyMemberList listener");
        if (!checkInitialized(listener)) {
            return;
        }
        if (TextUtils.isEmpty(familyId)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId),
                new ValidCallBack<HomeMemberGetResult>(new TypeToken<HomeMemberGetResult>() {
                }.getType()) {
                    @Override
                    protected void onResponse(HomeMemberGetResult data) {
                        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
                        // familyId is parsed once and then used for every link lookup and insert
                        // in the loop.
                        Long id = Long.valueOf(familyId);
                        // Each member's user record is inserted. The family-user link is added
                        // only when it is missing, so repeated calls do not duplicate it and an
                        // existing link keeps its earlier role.
                        for (HomeMemberGetResult.Container member : data.getList()) {
                            DBManager.getInstance().getUserDB().insertUser(member.getUser());
                            if (DBManager.getInstance().getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(id, member.getUserId()) == null) {
                                DBManager.getInstance().getFamilyUserDB().insertFamilyUser(id, member.getUserId(), member.getRoleId());
                            }
                            Map<String, Object> map = new HashMap<String, Object>();
                            // userId is returned as a string, as familyId is in
                            // convertFamilyToMap.
                            map.put("userId", String.valueOf(member.getUserId()));
                            map.put("nickname", member.getNickname());
                            map.put("email", member.getEmail());
                            map.put("mobile", member.getMobile());
                            map.put("isParent", member.isParent());
                            result.add(map);
                        }
                        listener.onComplete(result);
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    /**
     * 邀请账号(手机号或邮箱)加入家庭，对方应答后成为成员
     */
    public void inviteFamilyMember(String familyId, String account, final MSmartListener listener) {
        Util.notNull(listener, "inviteFamilyMember listener");
        if (!checkInitialized(listener)) {
            return;
        }
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(account)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        // Inviting changes nothing locally, so SimpleCallback only passes success or failure on.
        AsyncClient.post(Urls.command_homegroup_member_add_send, familyRequest.familyMemberAddSend(familyId, account),
                new SimpleCallback(listener));
    }

    /**
     * 应答加入家庭的邀请，接受后该家庭加入本地家庭
     */
    public void responseFamilyInvite(final String familyId, final boolean accept, final MSmartListener listener) {
        Util.notNull(listener, "responseFamilyInvite listener");
        if (!checkInitialized(listener)) {
            return;
        }
        if (TextUtils.isEmpty(familyId)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_homegroup_member_add_response, familyRequest.familyMemberAddResponse(familyId, accept),
                new ValidCallBack<Void>() {
                    @Override
                    protected void onResponse(Void data) {
                        // Only an accepted invite stores anything: a family row that holds just
                        // the id, with the current user as ROLE_MEMBER. Its name and other details
                        // stay null until a getFamilyList reply inserts the full family.
                        if (accept) {
                            getFamilyDB().insertFamily(new DataFamily(Long.valueOf(familyId), null, null, null, null,
                                    null, null, null), getCurrentUserId(), ROLE_MEMBER);
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    public void deleteFamilyMember(final String familyId, final String userId, final MSmartListener listener) {
        Util.notNull(listener, "deleteFamilyMember listener");
        if (!checkInitialized(listener)) {
            return;
        }
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(userId)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_homegroup_member_delete, familyRequest.familyMemberDelete(familyId, userId),
                new ValidCallBack<Void>() {
                    @Override
                    protected void onResponse(Void data) {
                        // Only the family-user link is removed; the member's user row stays.
                        DBManager.getInstance().getFamilyUserDB().deleteFamilyUser(Long.valueOf(familyId), Long.valueOf(userId));
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    public void setDefaultFamily(final String familyId, final MSmartListener listener) {
        Util.notNull(listener, "setDefaultFamily listener");
        if (!checkInitialized(listener)) {
            return;
        }
        if (TextUtils.isEmpty(familyId)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_set_default_homegroup, familyRequest.setDefaultFamily(familyId),
                new ValidCallBack<Void>() {
                    @Override
                    protected void onResponse(Void data) {
                        // The default family is saved as the current family id, under the same
                        // preferences key that deleteFamily resets.
                        SharedPreferencesUtils.setParam(context, Const.SP_KEY_CURRENT_FAMILY_ID, Long.valueOf(familyId));
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Util.callOnFailure(listener, error);
                    }
                });
    }

    /**
     * 只需告知成功或失败的请求
     */
    private static class SimpleCallback extends ValidCallBack<Void> {

        private MSmartListener mListener;

        SimpleCallback(MSmartListener listener) {
            mListener = listener;
        }

        @Override
        protected void onResponse(Void data) {
            // Success carries no payload, so only onComplete is called.
            mListener.onComplete();
        }

        @Override
        public void onFailure(MSmartError error) {
            Util.callOnFailure(mListener, error);
        }
    }
}
