/*
 * Supplies the Gson Type for BaseResult<ApplianceFamilyBindResult>. The anonymous TypeToken
 * subclass keeps the generic argument that erasure drops from a class literal.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceFamilyBindResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceFamilyBindTypeToken {

    ApplianceFamilyBindTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceFamilyBindResult>>() {
        }.getType();
    }
}
