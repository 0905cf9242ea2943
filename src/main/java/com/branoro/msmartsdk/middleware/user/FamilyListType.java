/*
 * Supplies the Gson type, HomeListGetResult, for parsing the family list response.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.HomeListGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class FamilyListType {

    FamilyListType(MSmartUserManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<HomeListGetResult>() {
        }.getType();
    }
}
