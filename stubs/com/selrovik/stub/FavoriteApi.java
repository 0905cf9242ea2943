// Part of the API stand-in server: the user's favorite folders (page API actions favorite.*) and
// the downloads' recipe data ("Info.downloadInfo", RecipeApi's "Info.getInfo" answer
// without counting a view).
// Records: "favorite_dirs" {uid, title, desc, position}; "favorites" {uid, type, itemId} as the
// other *Api files keep them, here with {dirId, position}: no dirId is the default folder "0".
// A page-API message_type 2 (a recipe) is kept as the favorite type "1" (Const.FavoriteType.RECIPE).
// Recipes are read from "recipes" {id, Title, Intro, Cover, HasVideo, Url}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteApi {
    static final String DEFAULT_DIR = "0";
    static final String RECIPE_TYPE = "1";
    private final Store mStore;
    private final RecipeApi mRecipes;

    FavoriteApi(ApiServer server, RecipeApi recipes) {
        mStore = server.store;
        mRecipes = recipes;
        server.on("favorite.my.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                rows.add(folderItem(uid, DEFAULT_DIR, "默认收藏夹", "favFolder"));
                for (JSONObject dir : dirs(uid)) {
                    rows.add(folderItem(uid, dir.getString("id"), dir.optString("title"), "favEditableFolder"));
                }
                return new JSONObject().put("list", Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0)))
                        .put("total", rows.size());
            }
        });
        server.on("favorite.list.index", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                String dirId = request.get("did", DEFAULT_DIR);
                JSONObject info = info(uid, dirId);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject favorite : favorites(uid, dirId)) {
                    rows.add(recipeItem(favorite));
                }
                int offset = request.getInt("offset", 0);
                JSONArray list = Store.page(rows, offset, request.getInt("limit", 0));
                if (offset == 0) {
                    JSONArray withHeader = new JSONArray().put(new JSONObject().put("uiType", "favDetailHeader"));
                    for (int i = 0; i < list.length(); i++) {
                        withHeader.put(list.get(i));
                    }
                    list = withHeader;
                }
                return new JSONObject().put("info", info).put("list", list).put("total", rows.size());
            }
        });
        server.on("favorite.dir.add", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                String title = request.require("title").trim();
                for (JSONObject dir : dirs(uid)) {
                    if (title.equals(dir.optString("title"))) {
                        throw new ApiServer.ApiError(409, "已经有这个收藏夹了");
                    }
                }
                JSONObject dir = mStore.insert("favorite_dirs", new JSONObject().put("uid", uid).put("title", title)
                        .put("desc", "").put("position", dirs(uid).size()));
                return new JSONObject().put("id", String.valueOf(dir.getInt("id")));
            }
        });
        server.on("favorite.dir.update", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject dir = ownDir(uid(request), request.require("dir_id"));
                dir.put("title", request.require("title")).put("desc", request.get("desc", ""));
                return new JSONObject();
            }
        });
        server.on("favorite.dir.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                JSONArray ids = new JSONArray(request.require("dir_ids"));
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject dir = ownDir(uid, ids.getString(i));
                    for (JSONObject favorite : favorites(uid, ids.getString(i))) {
                        mStore.remove("favorites", favorite);
                    }
                    mStore.remove("favorite_dirs", dir);
                }
                return new JSONObject();
            }
        });
        server.on("favorite.dir.sort", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                move(dirs(uid), "id", new JSONArray(request.require("dir_ids")), new JSONArray(request.require("poses")));
                return new JSONObject();
            }
        });
        server.on("favorite.position.update", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                String dirId = request.require("dir_id");
                info(uid, dirId);
                move(favorites(uid, dirId), "id", new JSONArray(request.require("favorite_ids")), new JSONArray(request.require("poses")));
                return new JSONObject();
            }
        });
        server.on("favorite.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                JSONArray ids = new JSONArray(request.require("favorite_ids"));
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject favorite = mStore.find("favorites", "id", ids.getString(i));
                    if (favorite == null || favorite.getInt("uid") != uid) {
                        throw new ApiServer.ApiError(404, "没有这个收藏");
                    }
                    mStore.remove("favorites", favorite);
                }
                return new JSONObject();
            }
        });
        server.on("favorite.add", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = uid(request);
                String dirId = request.require("dir_id");
                info(uid, dirId);
                List<String[]> items = new ArrayList<String[]>();
                if (request.get("message_id") != null) {
                    items.add(new String[]{type(request.require("message_type")), request.get("message_id")});
                }
                if (request.get("message_ids") != null) {
                    JSONArray ids = new JSONArray(request.get("message_ids"));
                    JSONArray types = new JSONArray(request.require("message_types"));
                    for (int i = 0; i < ids.length(); i++) {
                        items.add(new String[]{type(types.getString(i)), ids.getString(i)});
                    }
                }
                if (request.get("favorite_ids") != null) {
                    JSONArray ids = new JSONArray(request.get("favorite_ids"));
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject from = mStore.find("favorites", "id", ids.getString(i));
                        if (from != null && from.getInt("uid") == uid) {
                            items.add(new String[]{from.getString("type"), from.getString("itemId")});
                        }
                    }
                }
                if (items.isEmpty()) {
                    throw new ApiServer.ApiError(400, "没有要收藏的内容");
                }
                List<JSONObject> inDir = favorites(uid, dirId);
                int added = 0;
                for (String[] item : items) {
                    boolean exists = false;
                    for (JSONObject favorite : inDir) {
                        exists |= item[0].equals(favorite.optString("type")) && item[1].equals(favorite.optString("itemId"));
                    }
                    if (!exists) {
                        inDir.add(mStore.insert("favorites", new JSONObject().put("uid", uid).put("type", item[0])
                                .put("itemId", item[1]).put("dirId", dirId).put("position", inDir.size())));
                        added++;
                    }
                }
                return new JSONObject().put("count", added);
            }
        });
        server.on("Info.downloadInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return mRecipes.recipeInfo(request.require("rid"), mRecipes.viewer(request), false);
            }
        });
    }

    private int uid(Request request) {
        try {
            return PassportApi.currentUser(mStore, request).getInt("id");
        } catch (JSONException e) {
            throw new ApiServer.ApiError(403, "请先登录");
        }
    }

    private static String type(String messageType) {
        return "2".equals(messageType) ? RECIPE_TYPE : messageType;
    }

    private List<JSONObject> dirs(int uid) {
        return sorted(mStore.findAll("favorite_dirs", "uid", uid));
    }

    private JSONObject ownDir(int uid, String dirId) {
        JSONObject dir = mStore.find("favorite_dirs", "id", dirId);
        if (dir == null || dir.optInt("uid") != uid) {
            throw new ApiServer.ApiError(404, "收藏夹不存在");
        }
        return dir;
    }

    /** The favorites of the user in the folder, in their order. */
    private List<JSONObject> favorites(int uid, String dirId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject favorite : mStore.findAll("favorites", "uid", uid)) {
            if (dirId.equals(favorite.optString("dirId", DEFAULT_DIR))) {
                found.add(favorite);
            }
        }
        return sorted(found);
    }

    private static List<JSONObject> sorted(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byPosition = Integer.compare(a.optInt("position", Integer.MAX_VALUE), b.optInt("position", Integer.MAX_VALUE));
                return byPosition != 0 ? byPosition : Integer.compare(a.optInt("id"), b.optInt("id"));
            }
        });
        return rows;
    }

    /**
     * Moves each row named in ids before the row at its pose (an index in the order before the
     * move), one after the other, and numbers the positions again.
     */
    private static void move(List<JSONObject> rows, String key, JSONArray ids, JSONArray poses) throws JSONException {
        if (ids.length() != poses.length()) {
            throw new ApiServer.ApiError(400, "ids and poses differ in length");
        }
        for (int i = 0; i < ids.length(); i++) {
            int from = -1;
            for (int j = 0; j < rows.size(); j++) {
                if (ids.getString(i).equals(rows.get(j).optString(key))) {
                    from = j;
                }
            }
            if (from < 0) {
                throw new ApiServer.ApiError(404, "no " + ids.getString(i));
            }
            int to = poses.getInt(i);
            JSONObject row = rows.remove(from);
            to = Math.max(0, Math.min(rows.size(), to > from ? to - 1 : to));
            rows.add(to, row);
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("position", i);
        }
    }

    private JSONObject info(int uid, String dirId) throws JSONException {
        JSONObject info = new JSONObject().put("id", dirId).put("cover", cover(uid, dirId));
        if (DEFAULT_DIR.equals(dirId)) {
            return info.put("title", "默认收藏夹").put("desc", "").put("type", 1);
        }
        JSONObject dir = ownDir(uid, dirId);
        return info.put("title", dir.optString("title")).put("desc", dir.optString("desc")).put("type", 0);
    }

    private String cover(int uid, String dirId) {
        for (JSONObject favorite : favorites(uid, dirId)) {
            JSONObject recipe = recipe(favorite);
            if (recipe != null && !recipe.optString("Cover").isEmpty()) {
                return recipe.optString("Cover");
            }
        }
        return "";
    }

    private JSONObject folderItem(int uid, String dirId, String title, String uiType) throws JSONException {
        return new JSONObject().put("uiType", uiType).put("id", dirId).put("title", title)
                .put("desc", favorites(uid, dirId).size() + "个收藏")
                .put("imgs", new JSONArray().put(cover(uid, dirId)))
                .put("url", "recipeapp://recipes.example/api/favorite/list/index/?did=" + dirId);
    }

    private JSONObject recipe(JSONObject favorite) {
        return RECIPE_TYPE.equals(favorite.optString("type")) ? mStore.find("recipes", "id", favorite.optString("itemId")) : null;
    }

    private JSONObject recipeItem(JSONObject favorite) throws JSONException {
        JSONObject recipe = recipe(favorite);
        JSONObject item = new JSONObject().put("uiType", "favDetail").put("id", favorite.getString("itemId"))
                .put("favoriteId", String.valueOf(favorite.getInt("id")));
        if (recipe == null) {
            return item.put("title", "");
        }
        return item.put("title", recipe.optString("Title")).put("desc", recipe.optString("Intro"))
                .put("subType", recipe.optInt("HasVideo")).put("imgs", new JSONArray().put(recipe.optString("Cover")))
                .put("url", recipeUrl(recipe));
    }

    static String recipeUrl(JSONObject recipe) {
        return recipe.optString("Url", "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + recipe.optInt("id"));
    }
}
