// Stand-in for the vendor's network SDK (not in the tree): sends a request off the UI thread and
// hands the app's {"status", "result"} answer to the callback on the UI thread.
package com.ykcloud.api.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hd.net.api.base.Requests;
import com.selrovik.common.task.BaseTask;
import com.ykcloud.api.sdk.base.ApiCallback;
import com.ykcloud.api.sdk.base.ApiResponse;

public class ApiClient {

    public static void execute(final Requests.UrlParamsRequest request, final ApiCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject body = null;
                try {
                    body = new JsonParser().parse(new String(BaseTask.post(request.url, request.params), "UTF-8")).getAsJsonObject();
                } catch (Exception e) {
                    // no answer
                }
                final JsonObject json = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = json == null ? -1 : json.get("status").getAsInt();
                        JsonObject result = json == null || !json.has("result") ? new JsonObject() : json.getAsJsonObject("result");
                        callback.result = new ApiResponse(code, result.has("errormsg") ? result.get("errormsg").getAsString() : "");
                        if (json != null) {
                            callback.onJsonResponse(json);
                        }
                        if (code == 200) {
                            callback.onSuccess(callback.result);
                        } else {
                            callback.onFailure(callback.result);
                        }
                    }
                });
            }
        }).start();
    }
}
