// Part of the API stand-in server: the page API's pages (front.page.get: a page's modules by its
// id, paged by offset and limit).
// Records: "pages" {id, dataset: [{"module": {"code", ...}, "dataset": [items]}]}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PageApi {

    PageApi(ApiServer server) {
        final Store store = server.store;
        server.on("front.page.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject page = store.find("pages", "id", request.require("id"));
                if (page == null) {
                    throw new ApiServer.ApiError(404, "page not found");
                }
                JSONArray modules = page.optJSONArray("dataset");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (int i = 0; modules != null && i < modules.length(); i++) {
                    rows.add(modules.getJSONObject(i));
                }
                return new JSONObject()
                        .put("dataset", Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0)))
                        .put("total", rows.size());
            }
        });
    }
}
