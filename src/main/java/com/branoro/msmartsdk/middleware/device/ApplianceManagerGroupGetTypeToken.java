/*
 * Supplies the Gson Type for BaseResult wrapping ApplianceManagerGroupGetResult. The anonymous
 * TypeToken subclass keeps the nested generic argument, which erasure would otherwise drop.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceManagerGroupGetResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceManagerGroupGetTypeToken {

    ApplianceManagerGroupGetTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceManagerGroupGetResult>>() {
        }.getType();
    }
}
