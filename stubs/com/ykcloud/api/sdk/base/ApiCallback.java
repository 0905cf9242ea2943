// Stand-in for the vendor's network SDK (not in the tree): the outcome of an ApiClient request.
package com.ykcloud.api.sdk.base;

import com.google.gson.JsonObject;
import com.hd.net.api.base.Requests;

public abstract class ApiCallback {
    public ApiResponse result;

    public ApiCallback(Requests.UrlParamsRequest request) {
    }

    public abstract void onSuccess(ApiResponse response);

    public abstract void onFailure(ApiResponse response);

    public abstract void onJsonResponse(JsonObject json);
}
