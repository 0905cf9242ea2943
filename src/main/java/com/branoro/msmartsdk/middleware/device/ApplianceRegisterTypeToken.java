/*
 * Supplies the Gson Type for BaseResult wrapping ApplianceRegisterResult. It is built from an
 * anonymous TypeToken subclass so the nested generic argument survives erasure.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceRegisterResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceRegisterTypeToken {

    ApplianceRegisterTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceRegisterResult>>() {
        }.getType();
    }
}
