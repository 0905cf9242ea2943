/*
 * Supplies the Gson Type for a bare ApplianceInfoGetResult, without a BaseResult wrapper, matching
 * the payload that DeviceBindInfoCallback expects.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.models.ApplianceInfoGetResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class DeviceBindInfoType {

    DeviceBindInfoType(MSmartDeviceManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<ApplianceInfoGetResult>() {
        }.getType();
    }
}
