// Part of the API stand-in server: search and categories. Suggestions for typed text
// ("Search.getSuggestion": recipe titles holding it), the combined results of a search
// ("search.getSearchIndex": recipes, albums and topics with their counts, and the food of that
// name; a tag scene ("t1", "t2") finds the recipes of the tag "tagid", a keyword scene those whose
// title, tags or ingredients hold the keyword), all the recipes of a keyword ("Search.getList", paged by offset
// and limit), the categories with their tags
// ("Search.getCateList") and a tag's recipe list with sort and filter tabs (page API
// "category.recipes.get": "id" the tag, "sortType" "new" or "hot", "exprs" a JSON array of tag ids
// the recipes must also have; paged by offset and limit).
// Records: "recipes" {id, userId, Title (or title), Cover (or cover), TagList (or Tags, tags)
// [{Id, Name}], MainStuff [{stuffName}], Steps, Star, ViewCount, createTime}, "albums" {id, Title,
// Cover, Url, recipes [ids]}, "topics" {id, userId, Title, Content, ImgUrl}, "foods" {id, Name,
// Cover, Intro}, "categories" {id, Name, Icon, Tags [{Id, Name}]}, "category_sorts" {sortType,
// name}; "users", "comments" (type "0": on a recipe) and "diggs" are shared.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchApi {
    /** Rows of each kind on the combined results page. */
    private static final int SHORT_LIST = 3;
    private static final int SUGGESTIONS = 10;

    private final Store mStore;

    SearchApi(ApiServer server) {
        mStore = server.store;
        server.on("Search.getSuggestion", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.get("keyword", "").trim();
                List<String> titles = new ArrayList<String>();
                for (JSONObject recipe : mStore.all("recipes")) {
                    String title = text(recipe, "Title", "title");
                    if (!keyword.isEmpty() && title.contains(keyword) && titles.size() < SUGGESTIONS
                            && !titles.contains(title)) {
                        titles.add(title);
                    }
                }
                return new JSONObject().put("list", new JSONArray(titles));
            }
        });
        server.on("search.getSearchIndex", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return searchIndex(request.get("keyword", "").trim(), request.get("tagid", ""), request.get("scene", "k1"));
            }
        });
        server.on("Search.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.require("keyword").trim();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject recipe : mStore.all("recipes")) {
                    if (matches(recipe, keyword)) {
                        rows.add(recipeRow(recipe));
                    }
                }
                return AlbumApi.page(rows, request);
            }
        });
        server.on("Search.getCateList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> categories = mStore.all("categories");
                return new JSONObject().put("dataset",
                        Store.page(categories, request.getInt("offset", 0), request.getInt("limit", 0)))
                        .put("total", categories.size());
            }
        });
        server.on("category.recipes.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return categoryRecipes(request);
            }
        });
    }

    private JSONObject searchIndex(String keyword, String tagId, String scene) throws JSONException {
        if ("null".equals(tagId)) {
            tagId = "";
        }
        if (keyword.isEmpty() && tagId.isEmpty()) {
            throw new ApiServer.ApiError(400, "missing keyword");
        }
        boolean byTag = scene.startsWith("t") && !tagId.isEmpty();
        List<JSONObject> recipes = new ArrayList<JSONObject>();
        for (JSONObject recipe : mStore.all("recipes")) {
            if (byTag ? tagIds(recipe).contains(tagId) : matches(recipe, keyword)) {
                recipes.add(recipe);
            }
        }
        JSONArray recipeRows = new JSONArray();
        for (int i = 0; i < Math.min(SHORT_LIST, recipes.size()); i++) {
            recipeRows.put(recipeRow(recipes.get(i)));
        }
        List<JSONObject> albums = new ArrayList<JSONObject>();
        for (JSONObject album : mStore.all("albums")) {
            if (!keyword.isEmpty() && album.optString("Title").contains(keyword)) {
                albums.add(album);
            }
        }
        JSONArray albumRows = new JSONArray();
        for (int i = 0; i < Math.min(SHORT_LIST, albums.size()); i++) {
            JSONObject album = albums.get(i);
            JSONArray ids = album.optJSONArray("recipes");
            albumRows.put(new JSONObject().put("Id", album.getInt("id")).put("Title", album.optString("Title"))
                    .put("Cover", album.optString("Cover")).put("Url", AlbumApi.url(album))
                    .put("Recipes", ids == null ? 0 : ids.length()));
        }
        List<JSONObject> topics = new ArrayList<JSONObject>();
        for (JSONObject topic : mStore.all("topics")) {
            if (!keyword.isEmpty() && (topic.optString("Title").contains(keyword) || topic.optString("Content").contains(keyword))) {
                topics.add(topic);
            }
        }
        JSONArray topicRows = new JSONArray();
        for (int i = 0; i < Math.min(SHORT_LIST, topics.size()); i++) {
            JSONObject topic = topics.get(i);
            JSONArray images = new JSONArray();
            if (!topic.optString("ImgUrl").isEmpty()) {
                images.put(new JSONObject().put("image_url", topic.getString("ImgUrl")));
            }
            topicRows.put(new JSONObject().put("Id", topic.getInt("id")).put("Title", topic.optString("Title"))
                    .put("Content", topic.optString("Content")).put("UserId", topic.optInt("userId"))
                    .put("UserName", userName(topic.optInt("userId"))).put("ImageList", images));
        }
        JSONObject result = new JSONObject()
                .put("recipe", new JSONObject().put("count", recipes.size()).put("list", recipeRows))
                .put("album", new JSONObject().put("count", albums.size()).put("list", albumRows))
                .put("topic", new JSONObject().put("count", topics.size()).put("list", topicRows));
        JSONObject food = keyword.isEmpty() ? null : mStore.find("foods", "Name", keyword);
        if (food != null) {
            result.put("food", new JSONObject().put("Id", food.getInt("id")).put("Name", food.getString("Name"))
                    .put("Cover", food.optString("Cover")).put("Intro", food.optString("Intro")));
        }
        return result;
    }

    private JSONObject categoryRecipes(Request request) throws JSONException {
        String tagId = request.require("id");
        List<String> required = new ArrayList<String>();
        String exprs = request.get("exprs", "");
        if (exprs.startsWith("[")) {
            JSONArray array = new JSONArray(exprs);
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i) && !array.getString(i).isEmpty()) {
                    required.add(array.getString(i));
                }
            }
        }
        List<JSONObject> recipes = new ArrayList<JSONObject>();
        Map<String, String> otherTags = new LinkedHashMap<String, String>();
        for (JSONObject recipe : mStore.all("recipes")) {
            List<String> ids = tagIds(recipe);
            if (!ids.contains(tagId)) {
                continue;
            }
            JSONArray tags = tags(recipe);
            for (int i = 0; i < tags.length(); i++) {
                String id = tags.getJSONObject(i).optString("Id");
                if (!id.equals(tagId)) {
                    otherTags.put(id, tags.getJSONObject(i).optString("Name"));
                }
            }
            if (ids.containsAll(required)) {
                recipes.add(recipe);
            }
        }
        final boolean hot = "hot".equals(request.get("sortType"));
        Collections.sort(recipes, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return hot ? likes(b) - likes(a) : b.optInt("id") - a.optInt("id");
            }
        });
        JSONArray rows = new JSONArray();
        JSONArray page = Store.page(recipes, request.getInt("offset", 0), request.getInt("limit", 0));
        for (int i = 0; i < page.length(); i++) {
            JSONObject recipe = page.getJSONObject(i);
            rows.put(recipeRow(recipe).put("title", text(recipe, "Title", "title")).put("cover", text(recipe, "Cover", "cover"))
                    .put("url", FavoriteApi.recipeUrl(recipe)));
        }
        JSONArray sorts = new JSONArray();
        for (JSONObject sort : mStore.all("category_sorts")) {
            sorts.put(new JSONObject().put("sortType", sort.optString("sortType")).put("name", sort.optString("name")));
        }
        JSONArray cates = new JSONArray().put(new JSONObject().put("vn", "全部").put("expr", tagId));
        for (Map.Entry<String, String> tag : otherTags.entrySet()) {
            cates.put(new JSONObject().put("vn", tag.getValue()).put("expr", tag.getKey()));
        }
        return new JSONObject().put("dataset", rows).put("total", recipes.size()).put("tags", sorts).put("cate", cates);
    }

    private JSONObject recipeRow(JSONObject recipe) throws JSONException {
        int id = recipe.getInt("id");
        int comments = 0;
        for (JSONObject comment : mStore.findAll("comments", "itemId", id)) {
            if ("0".equals(comment.optString("type"))) {
                comments++;
            }
        }
        JSONArray steps = recipe.optJSONArray("Steps");
        String title = text(recipe, "Title", "title");
        String cover = text(recipe, "Cover", "cover");
        return new JSONObject().put("RecipeId", id).put("Title", title).put("Name", title)
                .put("Cover", cover).put("ImageUrl", cover).put("UserName", userName(recipe.optInt("userId")))
                .put("UpdateTime", recipe.optString("createTime")).put("ImageCount", steps == null ? 0 : steps.length())
                .put("CommentCount", comments).put("Star", recipe.optInt("Star"));
    }

    private boolean matches(JSONObject recipe, String keyword) throws JSONException {
        if (keyword.isEmpty()) {
            return false;
        }
        if (text(recipe, "Title", "title").contains(keyword)) {
            return true;
        }
        JSONArray tags = tags(recipe);
        for (int i = 0; i < tags.length(); i++) {
            if (tags.getJSONObject(i).optString("Name").contains(keyword)) {
                return true;
            }
        }
        JSONArray stuff = recipe.optJSONArray("MainStuff");
        for (int i = 0; stuff != null && i < stuff.length(); i++) {
            if (stuff.getJSONObject(i).optString("stuffName").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private int likes(JSONObject recipe) {
        int count = 0;
        for (JSONObject digg : mStore.findAll("diggs", "itemId", recipe.optInt("id"))) {
            if ("0".equals(digg.optString("type"))) {
                count++;
            }
        }
        return count;
    }

    private String userName(int uid) {
        JSONObject user = mStore.find("users", "id", uid);
        return user == null ? "" : user.optString("userName");
    }

    private static JSONArray tags(JSONObject recipe) {
        JSONArray tags = recipe.optJSONArray("TagList");
        if (tags == null) {
            tags = recipe.optJSONArray("Tags");
        }
        if (tags == null) {
            tags = recipe.optJSONArray("tags");
        }
        return tags == null ? new JSONArray() : tags;
    }

    private static List<String> tagIds(JSONObject recipe) throws JSONException {
        List<String> ids = new ArrayList<String>();
        JSONArray tags = tags(recipe);
        for (int i = 0; i < tags.length(); i++) {
            ids.add(tags.getJSONObject(i).optString("Id"));
        }
        return ids;
    }

    private static String text(JSONObject row, String key, String otherKey) {
        return row.has(key) ? row.optString(key) : row.optString(otherKey);
    }
}
