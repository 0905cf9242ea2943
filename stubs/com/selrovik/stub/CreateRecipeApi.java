// Part of the API stand-in server: writing a recipe field group by field group and finding what to
// add to it. A draft ("recipeDrafts", see PublishApi) is begun and changed by "myrecipe.create" (rid,
// title, brief, cover, tags [{cid, cname}], cookTime, tips; a new one needs a title) and read
// back by "myrecipe.get" (rid); its foods (MainStuff) and condiments (OtherStuff) are added and
// changed by "myrecipe.{food,seasoning}.{add,update}" (rid, id, mid, amount, unit code) and kept or
// reordered by "myrecipe.food.batch" (type 0/1, ids); its steps by "myrecipe.step.save" (steps; one
// with a stepId is changed) and "myrecipe.step.batch". Materials: "material.get" (ids), "material.search"
// (keyword, offset), "material.create" (name), and the ones the user added before
// ("material.search.history[.delete]", type / material_type, material_id). The user's recipes by
// keyword ("myrecipe.search", finish 1 keeps the keyword) and those keywords
// ("myrecipe.search.history[.delete]"). The field choices: "myrecipe.config". The "my recipes" page
// ("myrecipe.page", offset): from 0 it begins with its search, total and create rows.
// Records: "materials" {id, name, cover, calorie, measure (grams the calorie is for), units [{unit,
// unit_cn, max, precision, measure}]}, "materialHistory" {uid, type, mid}, "searchHistory" {uid, type
// "myrecipe", keyword}, "cookTimes" and "stepTimes" {id, name}. A stuff of a draft is {id, mid,
// stuffName, weight, unit, unitCode, cover}; a step {id, StepInfo, StepImgUrl, Tips, Cost}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CreateRecipeApi {
    private static final String NOT_FOUND = "es data not found";
    private static final String RECIPE_HISTORY = "myrecipe";

    private final Store mStore;

    CreateRecipeApi(ApiServer server) {
        mStore = server.store;
        server.on("myrecipe.config", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("cookTime", choices("cookTimes")).put("stepTime", choices("stepTimes"));
            }
        });
        server.on("myrecipe.create", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return create(request);
            }
        });
        server.on("myrecipe.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return recipe(draft(request));
            }
        });
        for (final String kind : new String[]{"food", "seasoning"}) {
            final String list = kind.equals("food") ? "MainStuff" : "OtherStuff";
            server.on("myrecipe." + kind + ".add", new ApiServer.Handler() {
                @Override
                public JSONObject handle(Request request) throws JSONException {
                    JSONObject stuff = new JSONObject().put("id", "s" + System.nanoTime());
                    setStuff(stuff, request);
                    stuffs(draft(request), list).put(stuff);
                    remember(request, kind.equals("food") ? "1" : "2", stuff.getString("mid"));
                    return new JSONObject().put("id", stuff.getString("id"));
                }
            });
            server.on("myrecipe." + kind + ".update", new ApiServer.Handler() {
                @Override
                public JSONObject handle(Request request) throws JSONException {
                    setStuff(byId(stuffs(draft(request), list), "id", request.require("id")), request);
                    return new JSONObject();
                }
            });
        }
        server.on("myrecipe.food.batch", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject draft = draft(request);
                String list = "0".equals(request.get("type", "0")) ? "MainStuff" : "OtherStuff";
                draft.put(list, keep(stuffs(draft, list), "id", new JSONArray(request.require("ids"))));
                return new JSONObject();
            }
        });
        server.on("myrecipe.step.save", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject draft = draft(request);
                JSONArray steps = new JSONArray(request.require("steps"));
                JSONArray ids = new JSONArray();
                for (int i = 0; i < steps.length(); i++) {
                    JSONObject in = steps.getJSONObject(i);
                    JSONObject step;
                    if (in.has("stepId")) {
                        step = byId(stuffs(draft, "Steps"), "id", in.getString("stepId"));
                    } else {
                        step = new JSONObject().put("id", "p" + System.nanoTime());
                        stuffs(draft, "Steps").put(step);
                    }
                    step.put("StepInfo", in.optString("intro", step.optString("StepInfo")))
                            .put("StepImgUrl", in.optString("photoUrl", step.optString("StepImgUrl")))
                            .put("Tips", in.optString("tips", step.optString("Tips")))
                            .put("Cost", in.optString("cost", step.optString("Cost")));
                    ids.put(step.getString("id"));
                }
                return new JSONObject().put("e", new JSONObject().put("code", 0)).put("data", ids);
            }
        });
        server.on("myrecipe.step.batch", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject draft = draft(request);
                JSONArray steps = new JSONArray(request.require("steps"));
                JSONArray ids = new JSONArray();
                for (int i = 0; i < steps.length(); i++) {
                    ids.put(steps.getJSONObject(i).optString("stepId"));
                }
                draft.put("Steps", keep(stuffs(draft, "Steps"), "id", ids));
                return new JSONObject();
            }
        });
        server.on("material.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray ids = new JSONArray(request.require("ids"));
                JSONArray data = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject material = material(ids.getString(i));
                    JSONObject units = new JSONObject();
                    JSONArray list = material.optJSONArray("units");
                    for (int u = 0; list != null && u < list.length(); u++) {
                        units.put(list.getJSONObject(u).optString("unit"), list.getJSONObject(u));
                    }
                    data.put(new JSONObject().put("nutritions", nutritions(material)).put("units_map", units));
                }
                return new JSONObject().put("e", new JSONObject().put("code", 0)).put("data", data);
            }
        });
        server.on("material.search", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject material : mStore.all("materials")) {
                    if (material.optString("name").contains(request.get("keyword", ""))) {
                        found.add(material);
                    }
                }
                JSONArray page = pageOrNotFound(found, request);
                JSONArray list = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    JSONObject material = page.getJSONObject(i);
                    list.put(new JSONObject().put("attr", attr(material.optString("name"), energy(material), material.optString("cover")))
                            .put("data", new JSONObject().put("id", material.optString("id"))));
                }
                return new JSONObject().put("list", list).put("total", found.size());
            }
        });
        server.on("material.create", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                PassportApi.currentUser(mStore, request);
                String name = request.require("name");
                JSONArray units = new JSONArray().put(new JSONObject().put("unit", 0).put("unit_cn", "适量").put("max", 0)
                        .put("precision", 0).put("measure", 0));
                JSONObject material = mStore.insert("materials", new JSONObject().put("name", name)
                        .put("creator", request.get("creator", "")).put("units", units));
                return new JSONObject().put("id", material.optString("id")).put("name", name);
            }
        });
        server.on("material.search.history", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray list = new JSONArray();
                for (JSONObject row : history(request, "materialHistory", request.get("type", ""))) {
                    JSONObject material = material(row.optString("mid"));
                    list.put(new JSONObject().put("attr", attr(material.optString("name"), energy(material), material.optString("cover")))
                            .put("data", new JSONObject().put("mid", material.optString("id")).put("data", new JSONObject()
                                    .put("id", material.optString("id")).put("name", material.optString("name"))
                                    .put("nutritions", nutritions(material)))));
                }
                return new JSONObject().put("list", list).put("total", list.length());
            }
        });
        server.on("material.search.history.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                for (JSONObject row : history(request, "materialHistory", request.get("material_type", ""))) {
                    if (request.get("material_id") == null || request.get("material_id").equals(row.optString("mid"))) {
                        mStore.remove("materialHistory", row);
                    }
                }
                return new JSONObject();
            }
        });
        server.on("myrecipe.search", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return searchRecipes(request);
            }
        });
        server.on("myrecipe.page", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return recipePage(request);
            }
        });
        server.on("myrecipe.search.history", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray list = new JSONArray();
                for (JSONObject row : history(request, "searchHistory", RECIPE_HISTORY)) {
                    list.put(new JSONObject().put("attr", new JSONObject().put("str1", row.optString("keyword"))));
                }
                return new JSONObject().put("list", list).put("total", list.length());
            }
        });
        server.on("myrecipe.search.history.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                for (JSONObject row : history(request, "searchHistory", RECIPE_HISTORY)) {
                    if (request.get("keyword") == null || request.get("keyword").equals(row.optString("keyword"))) {
                        mStore.remove("searchHistory", row);
                    }
                }
                return new JSONObject();
            }
        });
    }

    /** The page of what was found, from "offset"; nothing found is an error. */
    private static JSONArray pageOrNotFound(List<JSONObject> found, Request request) {
        if (found.isEmpty()) {
            throw new ApiServer.ApiError(-102, NOT_FOUND);
        }
        return Store.page(found, request.getInt("offset", 0), request.getInt("limit", 20));
    }

    private JSONArray choices(String table) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : mStore.all(table)) {
            list.put(new JSONObject().put("id", row.optString("id")).put("name", row.optString("name")));
        }
        return list;
    }

    private JSONObject create(Request request) throws JSONException {
        JSONObject draft;
        if (request.get("rid") != null) {
            draft = draft(request);
        } else {
            String uid = PassportApi.currentUser(mStore, request).optString("id");
            if (request.get("title", "").trim().isEmpty()) {
                throw new ApiServer.ApiError(400, "请填写菜谱名称");
            }
            draft = mStore.insert("recipeDrafts", new JSONObject().put("userId", uid).put("createTime", System.currentTimeMillis()));
        }
        String[][] fields = {{"title", "Title"}, {"brief", "Intro"}, {"cover", "Cover"}, {"cookTime", "CookTime"}, {"tips", "Tips"}};
        for (String[] field : fields) {
            if (request.get(field[0]) != null) {
                draft.put(field[1], request.get(field[0]));
            }
        }
        if (request.get("tags") != null) {
            JSONArray in = new JSONArray(request.get("tags"));
            JSONArray tags = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                tags.put(new JSONObject().put("Id", in.getJSONObject(i).optString("cid")).put("Name", in.getJSONObject(i).optString("cname")));
            }
            draft.put("TagList", tags);
        }
        return new JSONObject().put("rid", draft.optString("id"));
    }

    /** The user's draft named by rid. */
    private JSONObject draft(Request request) {
        String uid = PassportApi.currentUser(mStore, request).optString("id");
        JSONObject draft = mStore.find("recipeDrafts", "id", request.require("rid"));
        if (draft == null || !uid.equals(draft.optString("userId"))) {
            throw new ApiServer.ApiError(404, "菜谱不存在");
        }
        return draft;
    }

    private JSONObject recipe(JSONObject draft) throws JSONException {
        JSONObject out = new JSONObject().put("rid", draft.optString("id")).put("title", draft.optString("Title", null))
                .put("brief", draft.optString("Intro", null)).put("cover", draft.optString("Cover", null))
                .put("tips", draft.optString("Tips", null)).put("cookTime", draft.optString("CookTime", null))
                .put("ingredients", ingredients(stuffs(draft, "MainStuff"))).put("condiment", ingredients(stuffs(draft, "OtherStuff")));
        JSONArray steps = new JSONArray();
        JSONArray in = stuffs(draft, "Steps");
        for (int i = 0; i < in.length(); i++) {
            JSONObject step = in.getJSONObject(i);
            steps.put(new JSONObject().put("id", step.optString("id")).put("intro", step.optString("StepInfo"))
                    .put("photoUrl", step.optString("StepImgUrl")).put("tips", step.optString("Tips")).put("cost", step.optString("Cost")));
        }
        JSONArray tags = new JSONArray();
        JSONArray tagList = stuffs(draft, "TagList");
        for (int i = 0; i < tagList.length(); i++) {
            tags.put(new JSONObject().put("cid", tagList.getJSONObject(i).optString("Id")).put("cname", tagList.getJSONObject(i).optString("Name")));
        }
        return out.put("steps", steps).put("tags", tags);
    }

    private JSONArray ingredients(JSONArray stuffs) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < stuffs.length(); i++) {
            JSONObject stuff = stuffs.getJSONObject(i);
            JSONObject unit = unit(material(stuff.optString("mid")), stuff.optInt("unitCode"));
            list.put(new JSONObject().put("id", stuff.optString("id")).put("amount", stuff.optDouble("weight", 0))
                    .put("unit", stuff.optInt("unitCode")).put("unit_cn", stuff.optString("unit"))
                    .put("max", unit.optInt("max")).put("precision", unit.optDouble("precision", 0)).put("measure", unit.optDouble("measure", 0))
                    .put("data", new JSONObject().put("id", stuff.optString("mid")).put("name", stuff.optString("stuffName"))
                            .put("cover", stuff.optString("cover"))));
        }
        return list;
    }

    private void setStuff(JSONObject stuff, Request request) throws JSONException {
        JSONObject material = material(request.require("mid"));
        JSONObject unit = unit(material, Integer.parseInt(request.require("unit")));
        stuff.put("mid", material.optString("id")).put("stuffName", material.optString("name")).put("cover", material.optString("cover"))
                .put("unitCode", unit.optInt("unit")).put("unit", unit.optString("unit_cn"))
                .put("weight", Double.parseDouble(request.get("amount", "0")));
    }

    private JSONObject material(String id) {
        JSONObject material = mStore.find("materials", "id", id);
        if (material == null) {
            throw new ApiServer.ApiError(404, "食材不存在");
        }
        return material;
    }

    private static JSONObject unit(JSONObject material, int code) {
        JSONArray units = material.optJSONArray("units");
        for (int i = 0; units != null && i < units.length(); i++) {
            if (units.optJSONObject(i).optInt("unit") == code) {
                return units.optJSONObject(i);
            }
        }
        throw new ApiServer.ApiError(400, "单位不存在");
    }

    private static JSONObject nutritions(JSONObject material) throws JSONException {
        return new JSONObject().put("calorie", material.optDouble("calorie", 0)).put("measure", material.optDouble("measure", 100));
    }

    private static String energy(JSONObject material) {
        return material.has("calorie") ? material.optInt("calorie") + "卡/" + material.optInt("measure", 100) + "g" : "";
    }

    private static JSONObject attr(String str1, String str2, String img1) throws JSONException {
        return new JSONObject().put("str1", str1).put("str2", str2).put("img1", img1);
    }

    private static JSONArray stuffs(JSONObject draft, String list) throws JSONException {
        if (draft.optJSONArray(list) == null) {
            draft.put(list, new JSONArray());
        }
        return draft.getJSONArray(list);
    }

    private static JSONObject byId(JSONArray rows, String field, String id) {
        for (int i = 0; i < rows.length(); i++) {
            if (id.equals(rows.optJSONObject(i).optString(field))) {
                return rows.optJSONObject(i);
            }
        }
        throw new ApiServer.ApiError(404, "条目不存在");
    }

    /** The rows named by ids, in their order. */
    private static JSONArray keep(JSONArray rows, String field, JSONArray ids) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            kept.put(byId(rows, field, ids.getString(i)));
        }
        return kept;
    }

    /** The user's history rows of a type, newest first. */
    private List<JSONObject> history(Request request, String table, String type) {
        String uid = PassportApi.currentUser(mStore, request).optString("id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : mStore.findAll(table, "uid", uid)) {
            if (row.optString("type").equals(type)) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    private void remember(Request request, String type, String mid) throws JSONException {
        for (JSONObject row : history(request, "materialHistory", type)) {
            if (row.optString("mid").equals(mid)) {
                mStore.remove("materialHistory", row);
            }
        }
        mStore.insert("materialHistory", new JSONObject().put("uid", PassportApi.currentUser(mStore, request).optString("id"))
                .put("type", type).put("mid", mid));
    }

    private JSONObject searchRecipes(Request request) throws JSONException {
        String uid = PassportApi.currentUser(mStore, request).optString("id");
        String keyword = request.get("keyword", "");
        if ("1".equals(request.get("finish")) && !keyword.isEmpty()) {
            for (JSONObject row : history(request, "searchHistory", RECIPE_HISTORY)) {
                if (row.optString("keyword").equals(keyword)) {
                    mStore.remove("searchHistory", row);
                }
            }
            mStore.insert("searchHistory", new JSONObject().put("uid", uid).put("type", RECIPE_HISTORY).put("keyword", keyword));
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String table : new String[]{"recipeDrafts", "recipes"}) {
            for (JSONObject recipe : mStore.findAll(table, "userId", uid)) {
                if (recipe.optString("Title").contains(keyword)) {
                    found.add(recipe);
                }
            }
        }
        JSONArray page = pageOrNotFound(found, request);
        JSONArray list = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject recipe = page.getJSONObject(i);
            list.put(new JSONObject().put("url", "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + recipe.optString("id"))
                    .put("attr", attr(recipe.optString("Title"), recipe.optString("Intro"), recipe.optString("Cover")))
                    .put("data", new JSONObject().put("id", recipe.optString("id"))));
        }
        return new JSONObject().put("list", list).put("total", found.size());
    }

    private JSONObject recipePage(Request request) throws JSONException {
        String uid = PassportApi.currentUser(mStore, request).optString("id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String table : new String[]{"recipeDrafts", "recipes"}) {
            for (JSONObject recipe : mStore.findAll(table, "userId", uid)) {
                rows.add(new JSONObject(recipe.toString()).put("status", table.equals("recipes") ? 1 : 0));
            }
        }
        java.util.Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("createTime"), a.optLong("createTime"));
            }
        });
        int offset = request.getInt("offset", 0);
        JSONArray list = new JSONArray();
        if (offset == 0) {
            list.put(new JSONObject().put("type", "search"))
                    .put(new JSONObject().put("type", "total").put("attr", new JSONObject().put("str1", "全部菜谱（" + rows.size() + "）")))
                    .put(new JSONObject().put("type", "create"));
        }
        JSONArray page = Store.page(rows, offset, request.getInt("limit", 20));
        for (int i = 0; i < page.length(); i++) {
            JSONObject recipe = page.getJSONObject(i);
            String url = "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + recipe.optString("id");
            list.put(new JSONObject().put("type", "recipe").put("url", url)
                    .put("data", new JSONObject().put("id", recipe.optString("id")).put("title", recipe.optString("Title"))
                            .put("img", recipe.optString("Cover")).put("status", recipe.optInt("status")))
                    .put("attr", new JSONObject().put("str1", recipe.optString("Title")).put("img1", recipe.optString("Cover")))
                    .put("share", new JSONObject().put("title", recipe.optString("Title")).put("desc", recipe.optString("Intro"))
                            .put("img", recipe.optString("Cover")).put("shareUrl", url).put("isVideo", 0)));
        }
        return new JSONObject().put("list", list).put("total", rows.size());
    }
}
