/*
 * Sends a pass-through command to an appliance through the cloud API and parses the JSON reply
 * into a typed result.
 */
package com.branoro.msmartsdk.middleware.transport;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.branoro.msmartsdk.common.models.ApplianceTransparentSendResult;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.net.NetHelper;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * Transport之API
 */
public class TransportAPI extends MSmartAPI {

    MSmartSDK connector = MSmartSDK.getInstance();

    /**
     * appliance透传报文
     */
    public BaseResult<ApplianceTransparentSendResult> applianceTransparentSend(String funID, String applianceId) {

        // An empty appliance ID or a null command raises MSmartError 1002 before any request is
        // made.
        if (TextUtils.isEmpty(applianceId) || funID == null) {
            throw new MSmartError(1002);
        }

        String url = getUri(Urls.command_appliance_transparent_send);
        String cmd = generateCommand(Urls.command_appliance_transparent_send);
        // 参数封装
        MSmartParameters params = getBaseParamsIn(cmd);
        params.put("applianceId", applianceId);
        // The funId parameter is always the fixed "0000"; the caller's funID is sent as "order".
        params.put("funId","0000");
        params.put("order",funID);

        String responseJson = new NetHelper(mContext, url, cmd).request(params);

        try {
            Gson gson = new Gson();
            // The type helper supplies the generic result type, so Gson can fill the nested
            // ApplianceTransparentSendResult.
            ApplianceTransparentSendResultType type = new ApplianceTransparentSendResultType(this);
            return gson.fromJson(responseJson, type.getType());
        } catch (JsonSyntaxException e) {
            // A reply that is not valid JSON becomes MSmartError 1001. Errors from the request
            // itself are not caught here.
            throw new MSmartError(1001);
        }
    }

}
