/*
 * Supplies the Gson Type for BaseResult<ApplianceListGetResult>. The anonymous TypeToken subclass
 * keeps the generic argument a class literal would lose.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceListGetResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceListGetTypeToken {

    ApplianceListGetTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceListGetResult>>() {
        }.getType();
    }
}
