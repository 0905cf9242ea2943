/*
 * Supplies the Gson type of the transparent-send response, a BaseResult wrapping an
 * ApplianceTransparentSendResult.
 */
package com.branoro.msmartsdk.middleware.transport;

import com.branoro.msmartsdk.common.models.ApplianceTransparentSendResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class ApplianceTransparentSendResultType {

    ApplianceTransparentSendResultType(TransportAPI api) {
    }

    public Type getType() {
        // The empty anonymous subclass keeps the full generic type at runtime, which a plain class
        // literal would lose to erasure.
        return new TypeToken<BaseResult<ApplianceTransparentSendResult>>() {
        }.getType();
    }
}
