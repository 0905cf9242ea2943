/*
 * Declares the blocking home-group operations that FamilyAPI implements, each returning the server
 * reply wrapped in BaseResult, generic where the reply carries typed data and raw where it does
 * not.
 */
package com.branoro.msmartsdk.middleware.family;

import com.branoro.msmartsdk.common.models.AddHomeResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.models.HomeGroup;
import com.branoro.msmartsdk.common.models.HomeListGetResult;
import com.branoro.msmartsdk.common.models.HomeMemberGetResult;
import com.branoro.msmartsdk.common.models.HomeNameSearch;
import com.branoro.msmartsdk.common.models.HomeNumberSearch;
import com.branoro.msmartsdk.common.models.HomeRoleGetResult;

public interface IFamilyAPI {

    BaseResult<AddHomeResult> addHome(String name, String des, String address, String coordinate);

    BaseResult deleteHomeByHomegroupId(String homegroupId);

    BaseResult<HomeListGetResult> getHomeList();

    BaseResult<HomeMemberGetResult> getHomeMemberList(String homegroupId);

    BaseResult<HomeRoleGetResult> getHomeRoleList(String homegroupId);

    /**
     * accept is a plain boolean here; FamilyAPI turns it into "1" or "0" before sending.
     */
    BaseResult homegroupMemberAddResponse(String homegroupId, boolean accept);

    BaseResult homegroupMemberAddSend(String homegroupId, String loginAccount);

    BaseResult homegroupMemberDelete(String homegroupId, String userId);

    BaseResult homegroupMemberJoinResponse(String homegroupId, String userId, boolean accept);

    BaseResult homegroupMemberJoinSend(String homegroupId);

    BaseResult homegroupMemberQuit(String homegroupId);

    BaseResult modifyHome(String homegroupId, String name, String des);

    BaseResult modifyHomegroupNickName(String homegroupId, String homegroupNickName);

    /**
     * The number and id searches share the reply type HomeGroup<HomeNumberSearch>, while the name
     * search returns HomeNameSearch.
     */
    BaseResult<HomeGroup<HomeNumberSearch>> searchHomeByHomeNumber(String homegroupNumber);

    BaseResult<HomeGroup<HomeNumberSearch>> searchHomeByHomegroupId(String homegroupId);

    BaseResult<HomeNameSearch> searchHomeByHomegroupName(String homegroupName);

    BaseResult setDefault(String homegroupId);

}
