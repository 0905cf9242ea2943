// Part of the API stand-in server: writing and publishing recipes. The base data for the form
// ("Info.getInfo" without rid, "Info.getBaseData"), a recipe's title, text and ingredients
// ("Info.updateAndPublic"; a user who began 3 recipes within a day must send the picture code,
// else status 203), its pictures ("Info.uploadPhoto") and steps ("Info.saveInfo", which publishes
// it), a published recipe by rid ("Info.getInfo") or for its author to edit ("msg.proxy.get",
// recipe_id), its tips ("common.edit.save", postFrom 1), a user's recipes
// ("RecipeUser.getUserRecipeList"), the tags to pick ("Search.getTags") and goods to link
// ("Goods.search"), a profile for the example screen ("user.info.get", id). "My recipes" (the
// user's published recipes, status 1, and drafts, status 0): their tabs ("myrecipe.tags"), a
// filtered or searched page ("myrecipe.mysearch", exprs [{status}], keyword; finish 1 keeps the
// keyword in "searchHistory" {uid, type, keyword}), a page to batch edit ("myrecipe.list") and
// deleting drafts ("myrecipe.delete", ids); search history ("common.search.history[.delete]").
// Records: "recipes" {id, userId, Title, Intro, Tips, CookTime, Cover, MainStuff, OtherStuff
// ([{stuffName, weight, unit}]), TagList ([{Id, Name}]), Steps ([{StepInfo, StepImgUrl}]),
// GoodsIds ([ids]), createTime} (published), "recipeDrafts" (the same, not published yet),
// "recipeBase" {suffix, cooktime, rule} (else the defaults below), "tags" {Name}, "goods" {Title,
// CoverUrl, DealPrice, StoreTitle}; pictures are kept as served files.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class PublishApi {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final int RECIPES_PER_DAY_WITHOUT_CODE = 3;
    private static final String[] SUFFIX = {"克", "千克", "毫升", "个", "只", "根", "片", "勺", "杯", "适量", "少许"};
    private static final String[] COOKTIME = {"10分钟左右", "10-30分钟", "30-60分钟", "1小时以上"};
    private static final String RULE = "http://m.recipes.example/app/recipe/rule.php";

    private final Store mStore;
    private final ApiServer mServer;

    PublishApi(ApiServer server) {
        mServer = server;
        mStore = server.store;
        // with a rid, Info.getInfo is the recipe's detail (RecipeApi)
        final ApiServer.Handler detail = server.handler("Info.getInfo");
        ApiServer.Handler info = new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return request.get("rid") == null ? baseData() : detail.handle(request);
            }
        };
        server.on("Info.getInfo", info);
        server.on("Info.getBaseData", info);
        server.on("Info.updateAndPublic", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return updateRecipe(request);
            }
        });
        server.on("Info.uploadPhoto", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                PassportApi.currentUser(mStore, request);
                List<byte[]> files = request.files.get("photo");
                if (files == null || files.isEmpty()) {
                    throw new ApiServer.ApiError(400, "missing photo");
                }
                return new JSONObject().put("url", mServer.putFile(UUID.randomUUID() + ".jpg", files.get(0)));
            }
        });
        server.on("Info.saveInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return publish(request);
            }
        });
        server.on("msg.proxy.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return recipeForEdit(ownRecipe(request, request.require("recipe_id")));
            }
        });
        server.on("common.edit.save", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                if (!"1".equals(request.get("postFrom"))) {
                    throw new ApiServer.ApiError(400, "不支持的内容");
                }
                ownRecipe(request, request.require("id")).put("Tips", request.get("tips", ""));
                return new JSONObject();
            }
        });
        server.on("RecipeUser.getUserRecipeList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                // a zone names its owner "userid"; one's own home sends only the uid
                List<JSONObject> rows = newestFirst(mStore.findAll("recipes", "userId", request.get("userid", request.require("uid"))));
                JSONArray page = Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0));
                JSONArray items = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    items.put(listItem(page.getJSONObject(i)));
                }
                return new JSONObject().put("dataset", items).put("total", rows.size());
            }
        });
        server.on("Search.getTags", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray list = new JSONArray();
                for (JSONObject tag : mStore.all("tags")) {
                    list.put(new JSONObject().put("Id", tag.optString("id")).put("Name", tag.optString("Name")));
                }
                return new JSONObject().put("list", list);
            }
        });
        onMyRecipes(server);
        server.on("user.info.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = mStore.find("users", "id", request.require("id"));
                if (user == null) {
                    throw new ApiServer.ApiError(404, "用户不存在");
                }
                return new JSONObject().put("nickname", user.optString("userName")).put("intro", user.optString("intro"))
                        .put("avatar_url", user.optString("avatar")).put("m_background", user.optString("background"));
            }
        });
        server.on("Goods.search", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.get("Keyword", "").trim();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject goods : mStore.all("goods")) {
                    if (goods.optString("Title").contains(keyword)) {
                        rows.add(goods);
                    }
                }
                JSONArray page = Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0));
                JSONArray items = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    JSONObject goods = page.getJSONObject(i);
                    items.put(new JSONObject().put("GoodsId", goods.getInt("id")).put("Title", goods.optString("Title"))
                            .put("CoverUrl", goods.optString("CoverUrl")).put("DealPrice", goods.optString("DealPrice"))
                            .put("StoreTitle", goods.optString("StoreTitle")));
                }
                return new JSONObject().put("dataset", items).put("total", rows.size());
            }
        });
    }

    private JSONObject baseData() throws JSONException {
        List<JSONObject> rows = mStore.all("recipeBase");
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        return new JSONObject().put("suffix", new JSONArray(SUFFIX)).put("cooktime", new JSONArray(COOKTIME)).put("rule", RULE);
    }

    /**
     * A new recipe (rid 0) becomes a draft of the user; else the user's draft or published recipe
     * with that id changes.
     */
    private JSONObject updateRecipe(Request request) throws JSONException {
        JSONObject user = PassportApi.currentUser(mStore, request);
        String title = request.get("title", "").trim();
        if (title.isEmpty()) {
            throw new ApiServer.ApiError(400, "菜谱名称不能为空");
        }
        JSONObject recipe;
        if (request.getInt("rid", 0) == 0) {
            checkCode(user, request.get("valid_code", ""));
            recipe = mStore.insert("recipeDrafts", new JSONObject().put("userId", user.getInt("id"))
                    .put("createTime", System.currentTimeMillis()));
        } else {
            recipe = ownRecipe(request, request.get("rid"));
        }
        recipe.put("Title", title).put("Intro", request.get("intro", "")).put("Tips", request.get("tips", ""))
                .put("CookTime", request.get("cooktime", ""))
                .put("MainStuff", stuffs(request.get("ingts_m"))).put("OtherStuff", stuffs(request.get("ingts_a")));
        JSONArray tags = new JSONArray();
        for (String name : request.get("tags", "").split(",")) {
            if (!name.trim().isEmpty()) {
                JSONObject tag = mStore.find("tags", "Name", name.trim());
                tags.put(new JSONObject().put("Id", tag == null ? "" : tag.optString("id")).put("Name", name.trim()));
            }
        }
        recipe.put("TagList", tags);
        return new JSONObject().put("RecipeId", recipe.getInt("id"));
    }

    /**
     * More than RECIPES_PER_DAY_WITHOUT_CODE new recipes a day need the last picture code shown.
     */
    private void checkCode(JSONObject user, String code) throws JSONException {
        int recent = 0;
        long since = System.currentTimeMillis() - DAY;
        for (String table : new String[]{"recipes", "recipeDrafts"}) {
            for (JSONObject row : mStore.findAll(table, "userId", user.getInt("id"))) {
                if (row.optLong("createTime") > since) {
                    recent++;
                }
            }
        }
        if (recent < RECIPES_PER_DAY_WITHOUT_CODE) {
            return;
        }
        JSONObject captcha = code.isEmpty() ? null : mStore.find("captcha", "code", code);
        if (captcha == null) {
            throw new ApiServer.ApiError(203, "请输入图片中的验证码");
        }
        mStore.remove("captcha", captcha);
    }

    /**
     * The cover and steps (their pictures sent already) are set and the recipe is published.
     */
    private JSONObject publish(Request request) throws JSONException {
        JSONObject recipe = ownRecipe(request, request.require("rid"));
        JSONArray steps = new JSONArray(request.get("steps", "[]"));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            kept.put(new JSONObject().put("StepInfo", step.optString("StepInfo")).put("StepImgUrl", step.optString("StepImgUrl")));
        }
        if (kept.length() == 0) {
            throw new ApiServer.ApiError(400, "菜谱还没有步骤");
        }
        JSONArray goods = new JSONArray();
        for (String id : request.get("goods", "").split(",")) {
            if (!id.isEmpty() && mStore.find("goods", "id", id) != null) {
                goods.put(Integer.parseInt(id));
            }
        }
        recipe.put("Cover", request.require("cover")).put("Steps", kept).put("GoodsIds", goods);
        if (mStore.remove("recipeDrafts", recipe)) {
            mStore.insert("recipes", recipe);
        }
        return new JSONObject().put("RecipeId", recipe.getInt("id"));
    }

    /**
     * The logged-in user's draft or published recipe with the id, or an error answer.
     */
    private JSONObject ownRecipe(Request request, String id) {
        JSONObject user = PassportApi.currentUser(mStore, request);
        JSONObject recipe = mStore.find("recipes", "id", id);
        if (recipe == null) {
            recipe = mStore.find("recipeDrafts", "id", id);
        }
        if (recipe == null) {
            throw new ApiServer.ApiError(404, "菜谱不存在");
        }
        if (recipe.optInt("userId") != user.optInt("id")) {
            throw new ApiServer.ApiError(403, "不能修改别人的菜谱");
        }
        return recipe;
    }

    private static JSONArray stuffs(String json) throws JSONException {
        JSONArray in = json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject stuff = in.getJSONObject(i);
            out.put(new JSONObject().put("stuffName", stuff.optString("stuffName")).put("weight", stuff.optString("weight"))
                    .put("unit", stuff.optString("unit")));
        }
        return out;
    }

    /**
     * The recipe in the app's RecipeInfoData shape.
     */
    private JSONObject recipeInfo(JSONObject recipe) throws JSONException {
        JSONObject info = new JSONObject(recipe.toString());
        info.remove("id");
        info.put("RecipeId", recipe.getInt("id")).put("UserId", recipe.getInt("userId"));
        JSONObject author = mStore.find("users", "id", recipe.getInt("userId"));
        if (author != null) {
            info.put("UserInfo", PassportApi.userInfo(mStore, author));
        }
        return info;
    }

    /**
     * The recipe in the app's RecipeNewInfoData shape; the cook time is its index in the base data,
     * past their end when it has none.
     */
    private JSONObject recipeForEdit(JSONObject recipe) throws JSONException {
        JSONArray cooktime = baseData().optJSONArray("cooktime");
        int cookTime = cooktime == null ? 0 : cooktime.length();
        for (int i = 0; cooktime != null && i < cooktime.length(); i++) {
            if (cooktime.getString(i).equals(recipe.optString("CookTime"))) {
                cookTime = i;
            }
        }
        JSONArray steps = new JSONArray();
        JSONArray recipeSteps = recipe.optJSONArray("Steps");
        for (int i = 0; recipeSteps != null && i < recipeSteps.length(); i++) {
            JSONObject step = recipeSteps.getJSONObject(i);
            steps.put(new JSONObject().put("intro", step.optString("StepInfo")).put("photo", step.optString("StepImgUrl")));
        }
        JSONArray tags = new JSONArray();
        JSONArray recipeTags = recipe.optJSONArray("TagList");
        for (int i = 0; recipeTags != null && i < recipeTags.length(); i++) {
            tags.put(new JSONObject().put("id", recipeTags.getJSONObject(i).optString("Id"))
                    .put("name", recipeTags.getJSONObject(i).optString("Name")));
        }
        return new JSONObject().put("sid", recipe.getInt("id")).put("title", recipe.optString("Title"))
                .put("brief", recipe.optString("Intro")).put("tips", recipe.optString("Tips")).put("cookTime", cookTime)
                .put("cover", recipe.optString("Cover")).put("steps", steps).put("tags", tags)
                .put("mainStuffs", ingredients(recipe.optJSONArray("MainStuff")))
                .put("otherStuffs", ingredients(recipe.optJSONArray("OtherStuff")));
    }

    private static JSONArray ingredients(JSONArray stuffs) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; stuffs != null && i < stuffs.length(); i++) {
            JSONObject stuff = stuffs.getJSONObject(i);
            out.put(new JSONObject().put("name", stuff.optString("stuffName")).put("weight", stuff.optString("weight"))
                    .put("unit", stuff.optString("unit")));
        }
        return out;
    }

    private JSONObject listItem(JSONObject recipe) throws JSONException {
        StringBuilder stuff = new StringBuilder();
        for (String key : new String[]{"MainStuff", "OtherStuff"}) {
            JSONArray stuffs = recipe.optJSONArray(key);
            for (int i = 0; stuffs != null && i < stuffs.length(); i++) {
                stuff.append(stuff.length() > 0 ? "、" : "").append(stuffs.getJSONObject(i).optString("stuffName"));
            }
        }
        JSONObject author = mStore.find("users", "id", recipe.getInt("userId"));
        return new JSONObject().put("RecipeId", recipe.getInt("id")).put("Title", recipe.optString("Title"))
                .put("Cover", recipe.optString("Cover")).put("Stuff", stuff.toString())
                .put("UserName", author == null ? "" : author.optString("userName"));
    }

    private void onMyRecipes(ApiServer server) {
        server.on("myrecipe.tags", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String uid = PassportApi.currentUser(mStore, request).optString("id");
                JSONArray tabs = new JSONArray();
                String[] titles = {"全部", "未发布", "已发布"};
                for (int status = -1; status <= 1; status++) {
                    tabs.put(new JSONObject().put("title", titles[status + 1]).put("cntRecipe", myRecipes(uid, status, "").size())
                            .put("expr", new JSONObject().put("status", status).toString()));
                }
                JSONObject published = tabs.getJSONObject(1);
                tabs.put(1, tabs.getJSONObject(2)).put(2, published);
                return new JSONObject().put("dataset", tabs);
            }
        });
        server.on("myrecipe.mysearch", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                String keyword = request.get("keyword", "").trim();
                JSONArray exprs = new JSONArray(request.get("exprs", "[]"));
                int status = exprs.length() > 0 ? exprs.getJSONObject(0).optInt("status", -1) : -1;
                if ("1".equals(request.get("finish")) && !keyword.isEmpty()) {
                    forgetKeyword(user.optString("id"), request.get("type", ""), keyword);
                    mStore.insert("searchHistory", new JSONObject().put("uid", user.optString("id"))
                            .put("type", request.get("type", "")).put("keyword", keyword));
                }
                List<JSONObject> rows = myRecipes(user.optString("id"), status, keyword);
                JSONArray page = Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0));
                JSONArray items = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    JSONObject recipe = page.getJSONObject(i);
                    JSONObject item = listItem(recipe);
                    items.put(new JSONObject().put("id", recipe.optString("id")).put("mid", recipe.optString("id"))
                            .put("title", item.optString("Title")).put("desc", recipe.optString("Intro"))
                            .put("img", item.optString("Cover")).put("material", item.optString("Stuff"))
                            .put("ctime", recipe.optLong("createTime") / 1000).put("status", recipe.optInt("status")));
                }
                return new JSONObject().put("dataset", items).put("total", rows.size());
            }
        });
        server.on("myrecipe.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> rows = myRecipes(PassportApi.currentUser(mStore, request).optString("id"), -1, "");
                JSONArray page = Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 20));
                JSONArray list = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    JSONObject recipe = page.getJSONObject(i);
                    list.put(new JSONObject().put("url", "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + recipe.optString("id"))
                            .put("data", new JSONObject().put("id", recipe.optString("id")).put("title", recipe.optString("Title"))
                                    .put("img", recipe.optString("Cover")).put("status", recipe.optInt("status"))));
                }
                return new JSONObject().put("list", list).put("total", rows.size());
            }
        });
        server.on("myrecipe.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String uid = PassportApi.currentUser(mStore, request).optString("id");
                JSONArray ids = new JSONArray(request.require("ids"));
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject draft = mStore.find("recipeDrafts", "id", ids.getString(i));
                    if (draft != null && uid.equals(draft.optString("userId"))) {
                        mStore.remove("recipeDrafts", draft);
                    }
                }
                return new JSONObject();
            }
        });
        server.on("common.search.history", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String uid = PassportApi.currentUser(mStore, request).optString("id");
                JSONArray items = new JSONArray();
                List<JSONObject> rows = mStore.findAll("searchHistory", "uid", uid);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (rows.get(i).optString("type").equals(request.get("type", ""))) {
                        items.put(new JSONObject().put("keyword", rows.get(i).optString("keyword")));
                    }
                }
                return new JSONObject().put("dataset", items).put("total", items.length());
            }
        });
        server.on("common.search.history.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                forgetKeyword(PassportApi.currentUser(mStore, request).optString("id"), request.get("type", ""), request.get("keyword"));
                return new JSONObject();
            }
        });
    }

    /** Removes the user's keyword of that type, or all of the type when keyword is null. */
    private void forgetKeyword(String uid, String type, String keyword) {
        for (JSONObject row : mStore.findAll("searchHistory", "uid", uid)) {
            if (row.optString("type").equals(type) && (keyword == null || keyword.equals(row.optString("keyword")))) {
                mStore.remove("searchHistory", row);
            }
        }
    }

    /** The user's recipes, newest first, each with its status: published (1), drafts (0), or both (-1). */
    private List<JSONObject> myRecipes(String uid, int status, String keyword) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int s = 0; s <= 1; s++) {
            if (status == -1 || status == s) {
                for (JSONObject recipe : mStore.findAll(s == 1 ? "recipes" : "recipeDrafts", "userId", uid)) {
                    if (recipe.optString("Title").contains(keyword)) {
                        rows.add(new JSONObject(recipe.toString()).put("status", s));
                    }
                }
            }
        }
        return newestFirst(rows);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("createTime"), a.optLong("createTime"));
            }
        });
        return sorted;
    }
}
