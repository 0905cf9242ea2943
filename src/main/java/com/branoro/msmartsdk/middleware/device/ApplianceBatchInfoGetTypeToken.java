/*
 * Supplies the Gson Type for BaseResult<ApplianceBatchInfoGetResult>. The anonymous TypeToken
 * subclass keeps the generic argument that erasure drops from a class literal.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceBatchInfoGetResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceBatchInfoGetTypeToken {

    ApplianceBatchInfoGetTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceBatchInfoGetResult>>() {
        }.getType();
    }
}
