/*
 * Supplies the Gson Type for BaseResult wrapping ApplianceTransparentSendResult. The anonymous
 * TypeToken subclass keeps that generic argument at runtime, which a plain class literal could
 * not.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceTransparentSendResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceTransparentSendTypeToken {

    ApplianceTransparentSendTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceTransparentSendResult>>() {
        }.getType();
    }
}
