package com.branoro.msmartsdk.middleware.family;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * Builds the same request parameters as FamilyAPI but returns them as RequestParams without
 * sending anything. Field names and optional-field rules must stay in step with FamilyAPI, since
 * both use the same Urls commands. Unlike FamilyAPI, no argument here is checked for empty or null
 * values.
 */
public class FamilyRequest extends MSmartAPI {
    private MSmartSDK sdk = MSmartSDK.getInstance();

    /**
     * 添加新家庭
     *
     * @param homegroupName   - - home name
     * @param homegroupDes    - - home description
     * @param homegroupAddr   - - home address
     * @param homegroupCoordi - - home coordinate
     * @return 添加新家庭请求
     */
    public RequestParams addFamily(String homegroupName, String homegroupDes, String homegroupAddr, String homegroupCoordi) {
        // generateCommand's result goes straight into getBaseParamsIn. No uri is derived here, so
        // whoever sends the returned RequestParams must pick the matching endpoint.
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_add_homegroup));
        params.put("name", homegroupName);
        // Optional fields are added only when non-empty, matching FamilyAPI.addHome, so "" and
        // null both leave the key out.
        if (!TextUtils.isEmpty(homegroupDes)) {
            params.put("des", homegroupDes);
        }
        if (!TextUtils.isEmpty(homegroupAddr)) {
            params.put("address", homegroupAddr);
        }
        if (!TextUtils.isEmpty(homegroupCoordi)) {
            params.put("coordinate", homegroupCoordi);
        }
        return getRequestParams(params);
    }

    /**
     * 删除家庭
     *
     * @param homegroupId - - home id
     * @return 请求参数
     */
    public RequestParams deleteFamilyByFamilyId(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_delete_homegroup));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }

    /**
     * 针对邀请加入家庭的响应请求
     *
     * @param homegroupId - - home id
     * @param accept      - - accept or not
     * @return 请求参数
     */
    public RequestParams familyMemberAddResponse(String homegroupId, boolean accept) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_member_add_response));
        params.put("homegroupId", homegroupId);
        // true is sent as "1" and false as "0", the same as in FamilyAPI.
        params.put("accept", accept ? "1" : "0");
        return getRequestParams(params);
    }

    /**
     * 家庭邀请成员
     *
     * @param homegroupId  - - home id
     * @param loginAccount - - login account
     * @return 请求参数
     */
    public RequestParams familyMemberAddSend(String homegroupId, String loginAccount) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_member_add_send));
        params.put("homegroupId", homegroupId);
        params.put("loginAccount", loginAccount);
        return getRequestParams(params);
    }

    /**
     * 删除家庭成员
     *
     * @param homegroupId - - home id
     * @param userId      - - user id
     * @return 请求参数
     */
    public RequestParams familyMemberDelete(String homegroupId, String userId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_member_delete));
        params.put("homegroupId", homegroupId);
        params.put("userId", userId);
        return getRequestParams(params);
    }

    /**
     * 针对申请加入家庭的请求进行审批
     *
     * @param homegroupId - - home id
     * @param userId      - - user id
     * @param accept      - - accept or not
     * @return 请求参数
     */
    public RequestParams familyMemberJoinResponse(String homegroupId, String userId, boolean accept) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_member_join_response));
        params.put("homegroupId", homegroupId);
        params.put("userId", userId);
        // This uses the same "1"/"0" encoding for accept as familyMemberAddResponse.
        params.put("accept", accept ? "1" : "0");
        return getRequestParams(params);
    }

    /**
     * 申请加入该家庭
     *
     * @param homegroupId - - home id
     * @return 请求参数
     */
    public RequestParams familyMemberJoinSend(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_member_join_send));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }

    /**
     * 退出该家庭
     *
     * @param homegroupId - - home id
     * @return 请求参数
     */
    public RequestParams familyMemberQuit(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_member_quit));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }

    /**
     * 获取家庭组列表
     *
     * @return 请求参数
     */
    public RequestParams getFamilyList() {
        // Carries only the base parameters for the list command; there are no extra fields.
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_get_homegroup_list));
        return getRequestParams(params);
    }

    /**
     * 获取家庭组成员列表
     *
     * @param homegroupId - - home id
     * @return 请求参数
     */
    public RequestParams getFamilyMemberList(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_get_homegroup_member));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }

    /**
     * 获取家庭成员的角色列表
     *
     * @param homegroupId - - home id
     * @return 请求参数
     */
    public RequestParams getFamilyRoleList(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_role_get));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }

    /**
     * 修改家庭信息
     *
     * @param homegroupId   - - home id
     * @param homegroupName - - home name
     * @param homegroupDes  - - home description
     * @return 请求参数
     */
    public RequestParams modifyFamily(String homegroupId, String homegroupName, String homegroupDes) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_modify_homegroup));
        params.put("homegroupId", homegroupId);
        params.put("name", homegroupName);
        // This if has no braces, so only the next put is conditional. A line added beneath it
        // without braces would run every time.
        if (!TextUtils.isEmpty(homegroupDes))
            params.put("des", homegroupDes);
        return getRequestParams(params);
    }

    /**
     * 修改家庭的昵称
     *
     * @param homegroupId       - - home id
     * @param homegroupNickName - - home nick name
     * @return 请求参数
     */
    public RequestParams modifyFamilyNickName(String homegroupId, String homegroupNickName) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_nickname_modify));
        params.put("homegroupId", homegroupId);
        params.put("homegroupNickName", homegroupNickName);
        return getRequestParams(params);
    }

    /**
     * 根据家庭ID搜索家庭信息
     *
     * @param homegroupId - - home id
     * @return 请求参数
     */
    public RequestParams searchFamilyByFamilyId(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_id_search));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }

    /**
     * 根据家庭名称搜索家庭信息
     *
     * @param homegroupName - - home name
     * @return 请求参数
     */
    public RequestParams searchFamilyByFamilyName(String homegroupName) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_name_search));
        params.put("homegroupName", homegroupName);
        return getRequestParams(params);
    }

    /**
     * 根据家庭号搜索家庭信息
     *
     * @param homegroupNumber - - home number
     * @return 请求参数
     */
    public RequestParams searchFamilyByFamilyNumber(String homegroupNumber) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_homegroup_number_search));
        params.put("homegroupNumber", homegroupNumber);
        return getRequestParams(params);
    }

    /**
     * 设置默认家庭
     *
     * @param homegroupId - 家庭ID
     * @return 请求参数
     */
    public RequestParams setDefaultFamily(String homegroupId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_set_default_homegroup));
        params.put("homegroupId", homegroupId);
        return getRequestParams(params);
    }
}
