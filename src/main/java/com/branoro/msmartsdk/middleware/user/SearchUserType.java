/*
 * Supplies the reflected Type of UserInfoGetResult, built with a Gson TypeToken, so a search
 * response can be parsed into it.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.UserInfoGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class SearchUserType {

    SearchUserType(MSmartUserManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<UserInfoGetResult>() {
        }.getType();
    }
}
