/*
 * Supplies the Gson type, HomeMemberGetResult, for parsing the family member response.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.HomeMemberGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class FamilyMemberType {

    FamilyMemberType(MSmartUserManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<HomeMemberGetResult>() {
        }.getType();
    }
}
