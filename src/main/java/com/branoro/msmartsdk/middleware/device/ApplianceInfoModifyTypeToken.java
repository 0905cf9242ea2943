/*
 * Supplies the Gson Type BaseResult<ApplianceInfoGetResult>, the same result model the info-get
 * token uses, through an anonymous TypeToken that keeps the generic argument.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceInfoGetResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceInfoModifyTypeToken {

    ApplianceInfoModifyTypeToken(DeviceAPI deviceAPI) {
    }

    public Type getType() {
        return new TypeToken<BaseResult<ApplianceInfoGetResult>>() {
        }.getType();
    }
}
