/*
 * Supplies the reflective Type for UserInfoGetResult through an anonymous Gson TypeToken, building
 * a new one on each getType call.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.models.UserInfoGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class MemberInfoResultType {

    MemberInfoResultType(PushManager manager) {
    }

    public Type getType() {
        return new TypeToken<UserInfoGetResult>() {
        }.getType();
    }
}
