/*
 * Shared key constants for the user id, session id and current family id.
 */
package com.branoro.msmartsdk.common.utils;

public class Const {

    public static final String SP_KEY_USER_ID = "msmart_user_id";
    public static final String SP_KEY_SESSION_ID = "msmart_session_id";
    public static final String SP_KEY_CURRENT_FAMILY_ID = "msmart_current_family_id";
}
