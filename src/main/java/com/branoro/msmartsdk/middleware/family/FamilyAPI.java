/*
 * Wraps each home-group operation of the cloud service as one blocking call that returns the
 * parsed server reply. Each method follows the same steps: it gets a URI and command string from
 * the same Urls constant, starts from the base parameters that the inherited getBaseParamsIn
 * builds for that command, adds its own fields, sends them through a new NetHelper and parses the
 * reply text with Gson. Input a method checks up front is rejected with MSmartError(1002) before
 * any request is built. A reply that Gson cannot parse into the expected type becomes
 * MSmartError(1001). Apart from the inherited mContext handed to each NetHelper, the methods share
 * no fields, so a new operation needs only a Urls constant, its parameter names and a TypeToken
 * subclass for its reply.
 */
package com.branoro.msmartsdk.middleware.family;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.models.AddHomeResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.models.HomeGroup;
import com.branoro.msmartsdk.common.models.HomeListGetResult;
import com.branoro.msmartsdk.common.models.HomeMemberGetResult;
import com.branoro.msmartsdk.common.models.HomeNameSearch;
import com.branoro.msmartsdk.common.models.HomeNumberSearch;
import com.branoro.msmartsdk.common.models.HomeRoleGetResult;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.net.NetHelper;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.middleware.MSmartAPI;

/**
 * 家庭组API
 */
public class FamilyAPI extends MSmartAPI implements IFamilyAPI {
    public static final String TAG = "HomeAPI";

    /**
     * name is always put, but des, address and coordinate are added only when non-empty, so null
     * or "" leaves that key out of the request instead of sending a blank value; for example
     * addHome("Home", "", null, "x") sends name and coordinate only.
     */
    @Override
    public BaseResult<AddHomeResult> addHome(String name, String des, String address, String coordinate) {
        String uri = getUri(Urls.command_add_homegroup);
        String command = generateCommand(Urls.command_add_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("name", name);
        if (!TextUtils.isEmpty(des)) {
            params.put("des", des);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(coordinate)) {
            params.put("coordinate", coordinate);
        }
        // request hands back the reply body as a String, so the method waits for the whole network
        // round trip on the calling thread before parsing.
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            // The reply is trimmed and then bound to the full generic type captured by
            // AddHomeTypeToken, so the data part comes back as AddHomeResult.
            BaseResult<AddHomeResult> baseResult = new Gson().fromJson(response.trim(), new AddHomeTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    /**
     * Subclassing TypeToken keeps BaseResult<AddHomeResult> available at runtime; with plain
     * BaseResult.class, erasure would leave Gson unable to tell what type the data part should be.
     */
    private class AddHomeTypeToken extends TypeToken<BaseResult<AddHomeResult>> {

    }

    /**
     * A null or empty homegroupId throws MSmartError(1002) before any URI, command or parameters
     * are built, so nothing is sent.
     */
    @Override
    public BaseResult deleteHomeByHomegroupId(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_delete_homegroup);
        String command = generateCommand(Urls.command_delete_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            // DeleteHomeTypeToken names raw BaseResult, so only the shared result fields are
            // bound; this reply carries no typed data part.
            BaseResult baseResult = new Gson().fromJson(response, new DeleteHomeTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    /**
     * Raw token used where the reply has no typed data; the other raw tokens below play the same
     * role for their own commands.
     */
    private class DeleteHomeTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * Takes no arguments and adds no fields: the request carries only what getBaseParamsIn builds
     * for the list command.
     */
    @Override
    public BaseResult<HomeListGetResult> getHomeList() {
        String uri = getUri(Urls.command_get_homegroup_list);
        String command = generateCommand(Urls.command_get_homegroup_list);
        MSmartParameters params = getBaseParamsIn(command);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult<HomeListGetResult> baseResult = new Gson().fromJson(response.trim(), new HomeListTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class HomeListTypeToken extends TypeToken<BaseResult<HomeListGetResult>> {

    }

    /**
     * Same check-then-request steps as the delete, but the trimmed reply is bound to
     * HomeMemberGetResult through HomeMemberListTypeToken.
     */
    @Override
    public BaseResult<HomeMemberGetResult> getHomeMemberList(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_get_homegroup_member);
        String command = generateCommand(Urls.command_get_homegroup_member);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult<HomeMemberGetResult> baseResult = new Gson().fromJson(response.trim(), new HomeMemberListTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class HomeMemberListTypeToken extends TypeToken<BaseResult<HomeMemberGetResult>> {

    }

    /**
     * Returns the role list of one home group; an empty id throws MSmartError(1002) before any
     * network call.
     */
    @Override
    public BaseResult<HomeRoleGetResult> getHomeRoleList(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_role_get);
        String command = generateCommand(Urls.command_homegroup_role_get);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult<HomeRoleGetResult> baseResult = new Gson().fromJson(response.trim(), new HomeRoleListTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class HomeRoleListTypeToken extends TypeToken<BaseResult<HomeRoleGetResult>> {

    }

    /**
     * The boolean goes over the wire as a string: true becomes "1" and false becomes "0", so
     * homegroupMemberAddResponse("42", false) sends homegroupId=42 and accept=0.
     */
    @Override
    public BaseResult homegroupMemberAddResponse(String homegroupId, boolean accept) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_member_add_response);
        String command = generateCommand(Urls.command_homegroup_member_add_response);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("accept", accept ? "1" : "0");
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new MemberAddResponseTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MemberAddResponseTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * Neither argument is checked here, so a null or empty homegroupId or loginAccount is put into
     * the parameters as given.
     */
    @Override
    public BaseResult homegroupMemberAddSend(String homegroupId, String loginAccount) {
        String uri = getUri(Urls.command_homegroup_member_add_send);
        String command = generateCommand(Urls.command_homegroup_member_add_send);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("loginAccount", loginAccount);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new MemberAddSendTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MemberAddSendTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * Both ids are put as given with no local check; any rejection can only come back in the
     * parsed BaseResult.
     */
    @Override
    public BaseResult homegroupMemberDelete(String homegroupId, String userId) {
        String uri = getUri(Urls.command_homegroup_member_delete);
        String command = generateCommand(Urls.command_homegroup_member_delete);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("userId", userId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new MemberDeleteTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MemberDeleteTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * Sends three fields: the group, the userId being answered, and accept encoded as "1" or "0"
     * exactly as in homegroupMemberAddResponse.
     */
    @Override
    public BaseResult homegroupMemberJoinResponse(String homegroupId, String userId, boolean accept) {
        String uri = getUri(Urls.command_homegroup_member_join_response);
        String command = generateCommand(Urls.command_homegroup_member_join_response);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("userId", userId);
        params.put("accept", accept ? "1" : "0");
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new MemberJoinResponseTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MemberJoinResponseTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * After the emptiness check, homegroupId is the only field added to the base parameters.
     */
    @Override
    public BaseResult homegroupMemberJoinSend(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_member_join_send);
        String command = generateCommand(Urls.command_homegroup_member_join_send);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new MemberJoinSendTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MemberJoinSendTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * An empty id throws MSmartError(1002); otherwise the base parameters plus homegroupId are
     * sent and the reply is parsed as raw BaseResult.
     */
    @Override
    public BaseResult homegroupMemberQuit(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_member_quit);
        String command = generateCommand(Urls.command_homegroup_member_quit);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new MemberQuitTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class MemberQuitTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * homegroupId and name are always put, even when empty, while des is added only when
     * non-empty, so this method can never send an empty description.
     */
    @Override
    public BaseResult modifyHome(String homegroupId, String name, String des) {
        String uri = getUri(Urls.command_modify_homegroup);
        String command = generateCommand(Urls.command_modify_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("name", name);
        if (!TextUtils.isEmpty(des)) {
            params.put("des", des);
        }
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new ModifyHomeTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class ModifyHomeTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * Both values go out as given, with no local check and no trimming of the reply before
     * parsing.
     */
    @Override
    public BaseResult modifyHomegroupNickName(String homegroupId, String homegroupNickName) {
        String uri = getUri(Urls.command_homegroup_nickname_modify);
        String command = generateCommand(Urls.command_homegroup_nickname_modify);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        params.put("homegroupNickName", homegroupNickName);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response, new ModifyNickNameTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class ModifyNickNameTypeToken extends TypeToken<BaseResult> {

    }

    /**
     * Searches by home-group number; an empty number throws MSmartError(1002), and the trimmed
     * reply is bound to HomeGroup<HomeNumberSearch>.
     */
    @Override
    public BaseResult<HomeGroup<HomeNumberSearch>> searchHomeByHomeNumber(String homegroupNumber) {
        if (TextUtils.isEmpty(homegroupNumber)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_number_search);
        String command = generateCommand(Urls.command_homegroup_number_search);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupNumber", homegroupNumber);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult<HomeGroup<HomeNumberSearch>> baseResult = new Gson().fromJson(response.trim(), new SearchByNumberTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class SearchByNumberTypeToken extends TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>> {

    }

    /**
     * Uses the same reply type as the number search, so both searches return results of one shape;
     * only the command and the homegroupId key differ.
     */
    @Override
    public BaseResult<HomeGroup<HomeNumberSearch>> searchHomeByHomegroupId(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_id_search);
        String command = generateCommand(Urls.command_homegroup_id_search);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult<HomeGroup<HomeNumberSearch>> baseResult = new Gson().fromJson(response.trim(), new SearchByIdTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class SearchByIdTypeToken extends TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>> {

    }

    /**
     * The name search binds straight to HomeNameSearch, without the HomeGroup wrapper that the
     * number and id searches use.
     */
    @Override
    public BaseResult<HomeNameSearch> searchHomeByHomegroupName(String homegroupName) {
        if (TextUtils.isEmpty(homegroupName)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_homegroup_name_search);
        String command = generateCommand(Urls.command_homegroup_name_search);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupName", homegroupName);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult<HomeNameSearch> baseResult = new Gson().fromJson(response.trim(), new SearchByNameTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class SearchByNameTypeToken extends TypeToken<BaseResult<HomeNameSearch>> {

    }

    /**
     * Sends only homegroupId on top of the base parameters; an empty id throws MSmartError(1002)
     * and nothing is sent.
     */
    @Override
    public BaseResult setDefault(String homegroupId) {
        if (TextUtils.isEmpty(homegroupId)) {
            throw new MSmartError(1002);
        }
        String uri = getUri(Urls.command_set_default_homegroup);
        String command = generateCommand(Urls.command_set_default_homegroup);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("homegroupId", homegroupId);
        String response = new NetHelper(mContext, uri, command).request(params);
        try {
            BaseResult baseResult = new Gson().fromJson(response.trim(), new SetDefaultTypeToken().getType());
            return baseResult;
        } catch (JsonSyntaxException e) {
            throw new MSmartError(1001);
        }
    }

    private class SetDefaultTypeToken extends TypeToken<BaseResult> {

    }
}
