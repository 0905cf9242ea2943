// Part of the API stand-in server: the main screen's feeds. The home feed ("front.index.page": the
// header items, a page of the list by offset and limit, the floater and the popup), the discover
// feed ("Recipe.getCollectRecomment": its rows by kind) and the hot and recommended recipes
// ("Recipe.getFindRecipe", by "type": "hot" orders by likes, else the recommended ones, newest
// first).
// Records: "index_items" {place: "header" or "list", uiType, title, desc, imgs, url, list: [items]},
// "index_floaters" {imgs, url} and "index_popups" {id, img, url} (the first of each is shown),
// "find_rows" {kind: tag, ad, recipe, album, wiki, table or rank, SortIndex, the row's fields},
// "recipes" {id, title, cover, userId, hasVideo, recommend, tags: [{Id, Name}]}; likes are the
// "diggs" {type: "0", itemId} of a recipe, authors the "users". A recipe's video files
// ("api.video.play" by recipe_id, and video_id when given): "videos" {recipeId, vid, url}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeApi {
    private static final String[] FIND_KINDS = {"tag", "ad", "recipe", "album", "wiki", "table", "rank"};

    private final Store mStore;

    HomeApi(ApiServer server) {
        mStore = server.store;
        server.on("front.index.page", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray header = new JSONArray();
                for (JSONObject item : mStore.findAll("index_items", "place", "header")) {
                    header.put(item);
                }
                List<JSONObject> list = mStore.findAll("index_items", "place", "list");
                JSONObject result = new JSONObject()
                        .put("header", header)
                        .put("list", Store.page(list, request.getInt("offset", 0), request.getInt("limit", 0)))
                        .put("total", list.size())
                        .put("request_id", "index-" + request.getInt("offset", 0));
                if (!mStore.all("index_floaters").isEmpty()) {
                    result.put("floater", mStore.all("index_floaters").get(0));
                }
                if (!mStore.all("index_popups").isEmpty()) {
                    result.put("popup", mStore.all("index_popups").get(0));
                }
                return result;
            }
        });
        server.on("Recipe.getCollectRecomment", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject result = new JSONObject().put("request_id", "find");
                for (String kind : FIND_KINDS) {
                    JSONArray rows = new JSONArray();
                    for (JSONObject row : mStore.findAll("find_rows", "kind", kind)) {
                        rows.put(row);
                    }
                    result.put(kind, rows);
                }
                return result;
            }
        });
        server.on("api.video.play", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return videoPlay(request);
            }
        });
        server.on("Recipe.getFindRecipe", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                final boolean hot = "hot".equals(request.get("type", ""));
                List<JSONObject> recipes = new ArrayList<JSONObject>();
                for (JSONObject recipe : mStore.all("recipes")) {
                    if (hot || recipe.optBoolean("recommend")) {
                        recipes.add(recommendItem(recipe));
                    }
                }
                Collections.sort(recipes, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return hot ? b.optInt("LikeCount") - a.optInt("LikeCount") : b.optInt("RecipeId") - a.optInt("RecipeId");
                    }
                });
                return new JSONObject()
                        .put("dataset", Store.page(recipes, request.getInt("offset", 0), request.getInt("limit", 0)))
                        .put("total", recipes.size());
            }
        });
    }

    private JSONObject videoPlay(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        String vid = request.get("video_id", "");
        for (JSONObject video : mStore.findAll("videos", "recipeId", request.require("recipe_id"))) {
            if (vid.isEmpty() || vid.equals(video.optString("vid"))) {
                list.put(new JSONObject().put("url", video.optString("url")));
            }
        }
        if (list.length() == 0) {
            throw new ApiServer.ApiError(404, "no video");
        }
        return new JSONObject().put("list", list);
    }

    /** A recipe as the app's RecommendItem card. */
    private JSONObject recommendItem(JSONObject recipe) throws JSONException {
        int id = recipe.getInt("id");
        int likes = 0;
        for (JSONObject digg : mStore.findAll("diggs", "itemId", id)) {
            if ("0".equals(digg.optString("type"))) {
                likes++;
            }
        }
        JSONObject user = mStore.find("users", "id", recipe.optInt("userId"));
        return new JSONObject().put("RecipeId", id).put("Title", recipe.optString("title"))
                .put("Cover", recipe.optString("cover")).put("HasVideo", recipe.optInt("hasVideo"))
                .put("UserName", user == null ? "" : user.optString("userName")).put("LikeCount", likes)
                .put("Tags", recipe.optJSONArray("tags") == null ? new JSONArray() : recipe.getJSONArray("tags"));
    }
}
