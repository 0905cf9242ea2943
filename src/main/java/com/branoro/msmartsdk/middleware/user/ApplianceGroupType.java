/*
 * Supplies the Gson type, ApplianceManagerGroupGetResult, for parsing the device group response.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.ApplianceManagerGroupGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceGroupType {

    ApplianceGroupType(MSmartUserManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<ApplianceManagerGroupGetResult>() {
        }.getType();
    }
}
