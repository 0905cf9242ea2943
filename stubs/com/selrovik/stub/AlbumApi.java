// Part of the API stand-in server: albums, the users' collections of recipes ("Favorite.getMyAlbum",
// "Favorite.addMyAlbum", "Favorite.addRecipe", "Favorite.delRecipe" (move), "Recipe.getAlbumListByRecipe"),
// and the search in the user's favorite recipes ("Search.getMyFav"; "did" keeps to one folder).
// Records: "albums" {uid, Title, Intro, Cover, Url, LikeCount, ViewCount, recipes: [recipe ids]}; an album
// without a Url opens by its address DETAIL_URL + id;
// "favorites" and "recipes" as FavoriteApi reads them.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlbumApi {
    static final String DETAIL_URL = "recipeapp://recipes.example/api/collect/detail/?id=";
    private final Store mStore;

    AlbumApi(ApiServer server) {
        mStore = server.store;
        server.on("Favorite.getMyAlbum", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject album : mStore.findAll("albums", "uid", uid)) {
                    rows.add(new JSONObject().put("Cid", album.getInt("id")).put("Title", album.optString("Title"))
                            .put("Cover", album.optString("Cover")).put("RecipeCount", recipes(album).length()));
                }
                return page(rows, request);
            }
        });
        server.on("Favorite.addMyAlbum", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String title = request.require("title").trim();
                for (JSONObject album : mStore.findAll("albums", "uid", uid)) {
                    if (title.equals(album.optString("Title"))) {
                        throw new ApiServer.ApiError(409, "已经有这个专辑了");
                    }
                }
                JSONObject album = mStore.insert("albums", new JSONObject().put("uid", uid).put("Title", title)
                        .put("Intro", "").put("Cover", "").put("recipes", new JSONArray()));
                moveRecipes(uid, request.require("rid"), request.get("fromid"), album);
                return new JSONObject().put("Cid", album.getInt("id"));
            }
        });
        server.on("Favorite.addRecipe", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                moveRecipes(uid, request.require("recipeid"), null, own(uid, request.require("albumid")));
                return new JSONObject();
            }
        });
        server.on("Favorite.delRecipe", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                moveRecipes(uid, request.require("rid"), request.require("fromid"), own(uid, request.require("toid")));
                return new JSONObject();
            }
        });
        server.on("Recipe.getAlbumListByRecipe", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String rid = request.require("rid");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject album : mStore.all("albums")) {
                    JSONArray recipes = recipes(album);
                    for (int i = 0; i < recipes.length(); i++) {
                        if (rid.equals(recipes.getString(i))) {
                            rows.add(albumData(album));
                            break;
                        }
                    }
                }
                return page(rows, request);
            }
        });
        server.on("Search.getMyFav", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String keyword = request.get("keyword", "").trim();
                String tag = request.get("tagid", "");
                String dir = request.get("did", "");
                Set<String> seen = new LinkedHashSet<String>();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject favorite : mStore.findAll("favorites", "uid", uid)) {
                    JSONObject recipe = FavoriteApi.RECIPE_TYPE.equals(favorite.optString("type"))
                            ? mStore.find("recipes", "id", favorite.optString("itemId")) : null;
                    if (recipe == null || !dir.isEmpty() && !dir.equals(favorite.optString("dirId", FavoriteApi.DEFAULT_DIR))
                            || !seen.add(favorite.optString("itemId"))
                            || !recipe.optString("Title").contains(keyword) || !hasTag(recipe, tag)) {
                        continue;
                    }
                    JSONObject user = mStore.find("users", "id", recipe.optInt("userId"));
                    rows.add(new JSONObject().put("RecipeId", recipe.getInt("id")).put("Title", recipe.optString("Title"))
                            .put("Cover", recipe.optString("Cover")).put("Url", FavoriteApi.recipeUrl(recipe))
                            .put("UserName", user == null ? "" : user.optString("userName")));
                }
                return page(rows, request);
            }
        });
    }

    private static boolean hasTag(JSONObject recipe, String tag) {
        if (tag.isEmpty() || "null".equals(tag)) {
            return true;
        }
        JSONArray tags = recipe.optJSONArray("TagList");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tag.equals(tags.optJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    static JSONArray recipes(JSONObject album) throws JSONException {
        if (!album.has("recipes")) {
            album.put("recipes", new JSONArray());
        }
        return album.getJSONArray("recipes");
    }

    private JSONObject own(int uid, String albumId) {
        JSONObject album = mStore.find("albums", "id", albumId);
        if (album == null || album.optInt("uid") != uid) {
            throw new ApiServer.ApiError(404, "专辑不存在");
        }
        return album;
    }

    /** Puts the recipes ("12,34") into the album, taking them out of the album fromId when given. */
    private void moveRecipes(int uid, String ids, String fromId, JSONObject to) throws JSONException {
        JSONObject from = fromId == null || fromId.isEmpty() ? null : own(uid, fromId);
        for (String id : ids.split(",")) {
            id = id.trim();
            if (mStore.find("recipes", "id", id) == null) {
                throw new ApiServer.ApiError(404, "菜谱不存在");
            }
            if (from != null) {
                JSONArray left = new JSONArray();
                for (int i = 0; i < recipes(from).length(); i++) {
                    if (!id.equals(recipes(from).getString(i))) {
                        left.put(recipes(from).get(i));
                    }
                }
                from.put("recipes", left);
            }
            boolean present = false;
            for (int i = 0; i < recipes(to).length(); i++) {
                present |= id.equals(recipes(to).getString(i));
            }
            if (!present) {
                recipes(to).put(id);
            }
        }
    }

    static JSONObject albumData(JSONObject album) throws JSONException {
        int count = recipes(album).length();
        return new JSONObject().put("Id", album.getInt("id")).put("Title", album.optString("Title"))
                .put("Intro", album.optString("Intro")).put("Cover", album.optString("Cover"))
                .put("Url", url(album)).put("Recipes", count).put("RecipeCount", count)
                .put("LikeCount", album.optInt("LikeCount")).put("ViewCount", album.optInt("ViewCount"));
    }

    static String url(JSONObject album) {
        return album.optString("Url", DETAIL_URL + album.optInt("id"));
    }

    static JSONObject page(List<JSONObject> rows, Request request) throws JSONException {
        return new JSONObject().put("dataset", Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0)))
                .put("total", rows.size());
    }
}
