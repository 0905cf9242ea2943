/*
 * Supplies the Gson type, ApplianceHomeListGetResult, for parsing the per-family device list.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.ApplianceHomeListGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceListType {

    ApplianceListType(MSmartUserManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<ApplianceHomeListGetResult>() {
        }.getType();
    }
}
