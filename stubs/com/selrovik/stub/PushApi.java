// Part of the API stand-in server: the push service's arrival reports ("Push.received"), kept as
// records "push_received" {message, eventid}.
package com.selrovik.stub;

import org.json.JSONException;
import org.json.JSONObject;

public class PushApi {

    PushApi(ApiServer server) {
        final Store store = server.store;
        server.on("Push.received", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                store.insert("push_received", new JSONObject().put("message", request.require("message"))
                        .put("eventid", request.get("eventid", "")));
                return new JSONObject();
            }
        });
    }
}
