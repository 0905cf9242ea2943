// Part of the API stand-in server: the album list by category tabs ("Recipe.getCollectList": "tag" -1 for all, else
// the albums holding that tag), a user's albums ("Recipe.getAlbumListByUserId"), album search and suggestions
// ("Search.getAlbumList", "Search.getAlbumSuggestion"), people suggestions ("Search.getPeopleSuggestion"), an
// album's info and recipes ("Info.getAlbumInfo": one's own album, or an open one), editing one's album: title,
// intro, tags, public switch and cover ("Recipe.updateCollect"), taking recipes out ("Favorite.removeRecipe"), the
// tags offered ("Recipe.getCollectTag"), and an ingredient with the recipes that use it ("Stuff.getStuffInfo"; with "rid", a recipe's
// stuffs for the shopping list, from ShopListApi).
// Records: "albums" as AlbumApi keeps them, plus IsOpen (0 or 1, default 1), Tags [{Id, Name}] and CreateTime;
// "album_categories" {Name, TagId, TagList [{Id, Name}]}; "recipes" {id, userId, Title, Intro, Cover, HasVideo,
// Collection, Stuff, MainStuff [{stuffName}]}; "ingredients" {id, name, cover, brief, desc, cntView}; "users".
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LeftoversApi {
    private static final int SUGGESTIONS = 10;
    private final Store mStore;
    private final ApiServer mServer;

    LeftoversApi(ApiServer server) {
        mServer = server;
        mStore = server.store;
        server.on("Recipe.getCollectList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String tag = request.get("tag", "-1");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject album : mStore.all("albums")) {
                    if (isOpen(album) && ("-1".equals(tag) || hasTag(album, tag))) {
                        rows.add(AlbumApi.albumData(album));
                    }
                }
                return AlbumApi.page(rows, request).put("category", new JSONArray(mStore.all("album_categories")));
            }
        });
        server.on("Recipe.getAlbumListByUserId", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String uid = request.require("userid");
                boolean own = uid.equals(request.get("uid"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject album : mStore.findAll("albums", "uid", Integer.parseInt(uid))) {
                    if (own || isOpen(album)) {
                        rows.add(AlbumApi.albumData(album));
                    }
                }
                return AlbumApi.page(rows, request);
            }
        });
        server.on("Search.getAlbumList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.get("keyword", "").trim();
                String tag = request.get("tagid", "");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject album : mStore.all("albums")) {
                    if (isOpen(album) && album.optString("Title").contains(keyword)
                            && (tag.isEmpty() || "null".equals(tag) || hasTag(album, tag))) {
                        rows.add(AlbumApi.albumData(album));
                    }
                }
                return AlbumApi.page(rows, request);
            }
        });
        server.on("Stuff.getStuffInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                if (request.get("rid") != null) {
                    return ShopListApi.stuffs(mStore, request);
                }
                JSONObject ingredient = mStore.find("ingredients", "id", request.require("id"));
                if (ingredient == null) {
                    throw new ApiServer.ApiError(404, "食材不存在");
                }
                String name = ingredient.optString("name");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject recipe : mStore.all("recipes")) {
                    JSONArray stuff = recipe.optJSONArray("MainStuff");
                    for (int i = 0; stuff != null && i < stuff.length(); i++) {
                        if (name.equals(stuff.getJSONObject(i).optString("stuffName"))) {
                            rows.add(new JSONObject().put("id", recipe.getString("id")).put("mid", recipe.getString("id"))
                                    .put("title", recipe.optString("Title")).put("desc", recipe.optString("Intro"))
                                    .put("img", recipe.optString("Cover")).put("isVideo", recipe.optInt("HasVideo")));
                            break;
                        }
                    }
                }
                JSONObject info = new JSONObject(ingredient.toString()).put("cntRecipe", rows.size());
                return AlbumApi.page(rows, request).put("info", info);
            }
        });
        suggestions(server, "Search.getAlbumSuggestion", "albums", "Title");
        suggestions(server, "Search.getPeopleSuggestion", "users", "userName");
        server.on("Recipe.getCollectTag", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray tags = new JSONArray();
                for (JSONObject category : mStore.all("album_categories")) {
                    JSONArray list = category.optJSONArray("TagList");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        tags.put(list.get(i));
                    }
                }
                return new JSONObject().put("list", tags);
            }
        });
        server.on("Info.getAlbumInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject album = mStore.find("albums", "id", request.require("aid"));
                int viewer = FriendsApi.viewerId(mStore, request);
                boolean own = album != null && viewer != 0 && album.optInt("uid") == viewer;
                if (album == null || !own && !isOpen(album)) {
                    throw new ApiServer.ApiError(404, "菜单不存在");
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                JSONArray ids = AlbumApi.recipes(album);
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject recipe = mStore.find("recipes", "id", ids.getString(i));
                    if (recipe != null) {
                        JSONObject user = mStore.find("users", "id", recipe.optInt("userId"));
                        rows.add(new JSONObject().put("RecipeId", recipe.getInt("id")).put("Title", recipe.optString("Title"))
                                .put("Cover", recipe.optString("Cover")).put("Collection", recipe.optString("Collection"))
                                .put("Stuff", recipe.optString("Stuff")).put("Intro", recipe.optString("Intro"))
                                .put("HasVideo", recipe.optInt("HasVideo")).put("Url", FavoriteApi.recipeUrl(recipe))
                                .put("UserId", recipe.optInt("userId")).put("UserName", user == null ? "" : user.optString("userName")));
                    }
                }
                JSONObject info = new JSONObject().put("AlbumId", album.getInt("id")).put("UserId", album.optInt("uid"))
                        .put("IsOpen", isOpen(album) ? 1 : 0).put("Cover", album.optString("Cover"))
                        .put("IsOpenIntro", "公开的菜单所有人都能看到").put("Title", album.optString("Title"))
                        .put("Content", album.optString("Intro")).put("Tags", tags(album))
                        .put("ViewCount", album.optInt("ViewCount")).put("FollowCount", album.optInt("LikeCount"))
                        .put("CreateTime", album.optString("CreateTime")).put("EditAble", own ? 1 : 0);
                return AlbumApi.page(rows, request).put("info", info);
            }
        });
        server.on("Recipe.updateCollect", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject album = own(request, request.require("aid"));
                String title = request.require("title").trim();
                if (title.isEmpty()) {
                    throw new ApiServer.ApiError(400, "菜单名称不能为空");
                }
                JSONArray tags = new JSONArray();
                for (String name : request.get("tags", "").split(",")) {
                    if (!name.trim().isEmpty()) {
                        tags.put(new JSONObject().put("Id", tagId(name.trim())).put("Name", name.trim()));
                    }
                }
                List<byte[]> cover = request.files.get("cover");
                if (cover != null && !cover.isEmpty()) {
                    album.put("Cover", mServer.putFile(UUID.randomUUID() + ".jpg", cover.get(0)));
                }
                album.put("Title", title).put("Intro", request.get("intro", "")).put("Tags", tags)
                        .put("IsOpen", request.getInt("isopen", 1));
                return new JSONObject().put("Cover", album.optString("Cover"))
                        .put("RecipeNum", String.valueOf(AlbumApi.recipes(album).length()));
            }
        });
        server.on("Favorite.removeRecipe", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject album = own(request, request.require("albumid"));
                List<String> gone = new ArrayList<String>();
                for (String id : request.get("recipeid", "").split(",")) {
                    gone.add(id.trim());
                }
                boolean all = "1".equals(request.get("delall"));
                if (!all && gone.contains("")) {
                    throw new ApiServer.ApiError(400, "请选择菜谱");
                }
                JSONArray left = new JSONArray();
                JSONArray ids = AlbumApi.recipes(album);
                for (int i = 0; !all && i < ids.length(); i++) {
                    if (!gone.contains(ids.getString(i))) {
                        left.put(ids.get(i));
                    }
                }
                album.put("recipes", left);
                return new JSONObject().put("errormsg", "删除成功");
            }
        });
    }

    private void suggestions(ApiServer server, String method, final String table, final String field) {
        server.on(method, new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.get("keyword", "").trim();
                List<String> names = new ArrayList<String>();
                for (JSONObject row : mStore.all(table)) {
                    String name = row.optString(field);
                    if (!keyword.isEmpty() && name.contains(keyword) && names.size() < SUGGESTIONS && !names.contains(name)) {
                        names.add(name);
                    }
                }
                return new JSONObject().put("list", new JSONArray(names));
            }
        });
    }

    private JSONObject own(Request request, String albumId) {
        int uid = PassportApi.currentUser(mStore, request).optInt("id");
        JSONObject album = mStore.find("albums", "id", albumId);
        if (album == null || album.optInt("uid") != uid) {
            throw new ApiServer.ApiError(404, "菜单不存在");
        }
        return album;
    }

    private static boolean isOpen(JSONObject album) {
        return album.optInt("IsOpen", 1) == 1;
    }

    private static JSONArray tags(JSONObject album) {
        JSONArray tags = album.optJSONArray("Tags");
        return tags == null ? new JSONArray() : tags;
    }

    private static boolean hasTag(JSONObject album, String tag) {
        JSONArray tags = tags(album);
        for (int i = 0; i < tags.length(); i++) {
            if (tag.equals(tags.optJSONObject(i).optString("Id"))) {
                return true;
            }
        }
        return false;
    }

    /** The id of the offered tag of that name, or "" for a tag of the user's own. */
    private String tagId(String name) {
        for (JSONObject category : mStore.all("album_categories")) {
            JSONArray list = category.optJSONArray("TagList");
            for (int i = 0; list != null && i < list.length(); i++) {
                if (name.equals(list.optJSONObject(i).optString("Name"))) {
                    return list.optJSONObject(i).optString("Id");
                }
            }
        }
        return "";
    }
}
