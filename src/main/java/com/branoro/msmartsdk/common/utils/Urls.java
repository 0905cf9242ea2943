/*
 * Holds the cloud command paths as string constants. Per the class comment, the request address is
 * the server, then /v1/, then one of these values, so each is a relative path with no leading
 * slash. The constants fall into user, homegroup, appliance and app groups by their first path
 * segment. Changing a value changes the request for every caller. The constant names are only Java
 * identifiers and in several places do not match the path word for word.
 */
package com.branoro.msmartsdk.common.utils;

/**
 * 云端接口命令，请求地址为 <服务器>/v1/<命令>
 */
public class Urls {

    /**
     * Account entry: fetch a login id, log in by the plain or the token path, log out, then
     * register by mobile or email. command_login_midea sends user/login/token and
     * command_register_mobile_midea sends user/register/token.
     */
    public static final String command_get_login_id = "user/login/id/get";
    public static final String command_login = "user/login";
    public static final String command_login_midea = "user/login/token";
    public static final String command_logout = "user/logout";
    public static final String command_register_mobile = "user/register/mobile";
    public static final String command_register_email = "user/register/email";
    public static final String command_register_mobile_midea = "user/register/token";
    /**
     * Verification code and password paths. Resetting by mobile and by email are separate commands
     * under user/pwd/reset/, and modify has its own path.
     */
    public static final String command_get_mobile_verify = "user/verify/code/get";
    public static final String command_reset_mobile_verify = "user/pwd/reset/verify";
    public static final String command_reset_mobile_pwd = "user/pwd/reset/mobile";
    public static final String command_reset_email_pwd = "user/pwd/reset/email";
    public static final String command_modify_password = "user/pwd/modify";
    public static final String command_user_mobile_modify = "user/mobile/modify";
    /**
     * Profile lookups for the current user or by account, then the friend flow, whose send and
     * response steps are separate commands.
     */
    public static final String command_user_info_get = "user/info/get";
    public static final String command_get_userinfo_by_account = "user/info/account/get";
    public static final String command_user_friend_add_send = "user/friend/add/send";
    public static final String command_user_friend_add_response = "user/friend/add/response";
    public static final String command_user_friend_list_get = "user/friend/list/get";
    /**
     * Homegroup management: create, delete, modify, list, member list, default choice and role
     * lookup.
     */
    public static final String command_add_homegroup = "homegroup/add";
    public static final String command_delete_homegroup = "homegroup/delete";
    public static final String command_modify_homegroup = "homegroup/modify";
    public static final String command_get_homegroup_list = "homegroup/list/get";
    public static final String command_get_homegroup_member = "homegroup/member/get";
    public static final String command_set_default_homegroup = "homegroup/default/set";
    public static final String command_homegroup_role_get = "homegroup/role/get";
    /**
     * Membership changes come as send/response pairs, one under member/add and one under
     * member/join, with delete and quit as single commands.
     */
    public static final String command_homegroup_member_add_send = "homegroup/member/add/send";
    public static final String command_homegroup_member_add_response = "homegroup/member/add/response";
    public static final String command_homegroup_member_delete = "homegroup/member/delete";
    public static final String command_homegroup_member_join_send = "homegroup/member/join/send";
    public static final String command_homegroup_member_join_response = "homegroup/member/join/response";
    public static final String command_homegroup_member_quit = "homegroup/member/quit";
    /**
     * The three homegroup searches differ only in the last path segment: id, name or number.
     */
    public static final String command_homegroup_id_search = "homegroup/search/id";
    public static final String command_homegroup_name_search = "homegroup/search/name";
    public static final String command_homegroup_number_search = "homegroup/search/number";
    public static final String command_homegroup_nickname_modify = "homegroup/nickname/modify";
    /**
     * Appliance lifecycle: active and register paths, binding to a home or a user, unbinding, bind
     * status and delete.
     */
    public static final String command_appliance_active = "appliance/active";
    public static final String command_appliance_register = "appliance/register";
    public static final String command_appliance_home_bind = "appliance/home/bind";
    public static final String command_appliance_user_bind = "appliance/user/bind";
    public static final String command_appliance_user_unbind = "appliance/user/unbind";
    public static final String command_appliance_user_bind_status_get = "appliance/user/bind/status/get";
    public static final String command_appliance_delete = "appliance/delete";
    public static final String command_appliance_info_modify = "appliance/info/modify";
    /**
     * command_appliance_info_bind_get sends appliance/info/get and the batch constant sends
     * appliance/info/batch/get; the word bind appears only in the names.
     */
    public static final String command_appliance_info_bind_get = "appliance/info/get";
    public static final String command_appliance_batch_info_bind_get = "appliance/info/batch/get";
    public static final String command_appliance_list_get = "appliance/list/get";
    public static final String command_appliance_home_list_get = "appliance/home/list/get";
    public static final String command_appliance_user_list_get = "appliance/user/list/get";
    /**
     * command_appliance_manager_group_get sends appliance/group/get, without the word manager.
     */
    public static final String command_appliance_manager_group_get = "appliance/group/get";
    public static final String command_appliance_type_list_get = "appliance/type/list/get";
    public static final String command_appliance_transparent_send = "appliance/transparent/send";
    /**
     * The only command under app/ rather than user/, homegroup/ or appliance/.
     */
    public static final String command_app_to_base = "app/to/base";
    /**
     * Sharing paths: beg and answer form one request/reply pair, followed by the shared-user list
     * and the send and cancel commands for a user's share.
     */
    public static final String command_appliance_share_beg = "appliance/share/beg";
    public static final String command_appliance_share_answer = "appliance/share/answer";
    public static final String command_appliance_share_user_list = "appliance/share/user/list";
    public static final String command_appliance_user_share_send = "appliance/user/share/send";
    public static final String command_appliance_user_share_cancel = "appliance/user/share/cancel";
}
