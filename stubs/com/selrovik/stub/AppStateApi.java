// Part of the API stand-in server: the shopping cart. Records: "carts" {uid, goodsId, num}, one per
// user and goods; goods come from "goods" {id}.
package com.selrovik.stub;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStateApi {
    private final Store mStore;

    AppStateApi(ApiServer server) {
        mStore = server.store;
        server.on("Cart.add", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String goodsId = request.require("goodsId");
                if (mStore.find("goods", "id", goodsId) == null) {
                    throw new ApiServer.ApiError(404, "商品不存在");
                }
                JSONObject line = null;
                int total = 0;
                for (JSONObject row : mStore.findAll("carts", "uid", uid)) {
                    if (row.optString("goodsId").equals(goodsId)) {
                        line = row;
                    }
                    total += row.optInt("num");
                }
                if (line == null) {
                    line = mStore.insert("carts", new JSONObject().put("uid", uid).put("goodsId", Integer.parseInt(goodsId)).put("num", 0));
                }
                int num = request.getInt("num", 1);
                line.put("num", line.getInt("num") + num);
                return new JSONObject().put("goodsId", line.getInt("goodsId")).put("num", line.getInt("num"))
                        .put("CartTotalNum", total + num);
            }
        });
    }
}
