// Part of the API stand-in server: a recipe's stuffs for the shopping list ("Stuff.getStuffInfo" with
// "rid" the recipe, which LeftoversApi hands on here; its MainStuff and OtherStuff, each with its
// category, cateId -1 when none).
// Records: "stuffInfo" {stuffName, cate, cateId}; "recipes" as RecipeApi keeps them.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListApi {

    static JSONObject stuffs(Store store, Request request) throws JSONException {
        JSONObject recipe = store.find("recipes", "id", request.getInt("rid", 0));
        if (recipe == null) {
            throw new ApiServer.ApiError(404, "菜谱不存在");
        }
        JSONArray list = new JSONArray();
        for (String kind : new String[]{"MainStuff", "OtherStuff"}) {
            JSONArray stuffs = recipe.optJSONArray(kind);
            for (int i = 0; stuffs != null && i < stuffs.length(); i++) {
                JSONObject stuff = new JSONObject(stuffs.getJSONObject(i).toString());
                JSONObject info = store.find("stuffInfo", "stuffName", stuff.optString("stuffName"));
                list.put(stuff.put("cate", info == null ? "" : info.optString("cate"))
                        .put("cateId", info == null ? -1 : info.getInt("cateId")));
            }
        }
        return new JSONObject().put("list", list);
    }
}
