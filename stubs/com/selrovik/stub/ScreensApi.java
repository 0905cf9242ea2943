// Part of the API stand-in server: the page screens' lists and details. Feeds of page items
// ("front.page", "cms.feed.page" by id, "front.channel" by name, "pgc.album" by id), ranks
// ("rank.index", "rank.tabs", "rank.list"), comments and replies ("comment.list", "comment.replies";
// goods' comments, "goods" ones, by "Goods.getComment"),
// articles ("article.detail"), shines ("shine.list", "shine.detail", "shine.delete", posting one
// with "shine.add") with the data sets of themed pages ("dataset.get"), campaigns
// ("activity.page.get", "activity.tags.get", "activity.task.users", "Activity.getList",
// "Activity.getInfo", applying with "Activity.apply"), the splash campaign ("AppScreen.getImage": the
// last one running now) and the app wall ("Apps.getList").
// Records: "feeds" {id, name, list: [page items]}, "ranks" {id, title, img, tabs: [{id, title,
// recipes: [recipe ids]}]}, "articles" {id, title, parts: [{desc, img}]}, "shines" {id, uid,
// activeId, title, text, style, medias: [{uuid, type, url, cover}], ctime, recipes: [recipe ids]}
// (likes are "diggs" and comments "comments" of type "shine"), "datasets" {id, dataset: [modules]},
// "activities" {activityId, title, pageId, status (2: finished), Cover, StartTime, EndTime, tags: [{name,
// isView, hasGetWealth}]}, "activityTasks" {activityId, uid, taskNumber, totalNumber, wealth,
// hasGetWealth}, "activityApplies" {activityId, uid, StoreId}, "splashCampaigns" {image, link, start_time,
// end_time ("yyyy-MM-dd HH:mm:ss")}, "apps" {Title, Url, Desc, Image}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScreensApi {
    private static final String SHINE_TYPE = "shine";
    private static final String GOODS_TYPE = "goods";
    private static final String APP = "recipeapp://recipes.example";

    private final Store mStore;
    private final RecipeApi mRecipes;

    ScreensApi(ApiServer server, RecipeApi recipes) {
        mStore = server.store;
        mRecipes = recipes;
        ApiServer.Handler feedById = new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return feed(request, find("feeds", "id", request.require("id")));
            }
        };
        server.on("front.page", feedById);
        server.on("cms.feed.page", feedById);
        server.on("pgc.album", feedById);
        server.on("front.channel", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject feed = find("feeds", "name", request.require("name"));
                return feed(request, feed).put("requestId", "channel-" + feed.getInt("id"));
            }
        });
        server.on("rank.index", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject rank : mStore.all("ranks")) {
                    rows.add(new JSONObject().put("uiType", "rankIndex").put("id", String.valueOf(rank.getInt("id")))
                            .put("title", rank.optString("title")).put("img", rank.optString("img"))
                            .put("url", APP + "/api/rank/detail/?rank_id=" + rank.getInt("id") + "&title=" + rank.optString("title")));
                }
                return page(rows, request);
            }
        });
        server.on("rank.tabs", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject rank = find("ranks", "id", request.require("rank_id"));
                JSONArray tabs = new JSONArray();
                for (JSONObject tab : array(rank, "tabs")) {
                    tabs.put(new JSONObject().put("uiType", "item").put("id", tab.optString("id")).put("title", tab.optString("title")));
                }
                return new JSONObject().put("list", new JSONArray().put(new JSONObject().put("uiType", "list").put("list", tabs)));
            }
        });
        server.on("rank.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String tabId = request.require("id");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject rank : mStore.all("ranks")) {
                    for (JSONObject tab : array(rank, "tabs")) {
                        if (tabId.equals(tab.optString("id"))) {
                            for (JSONObject recipe : recipes(tab)) {
                                JSONObject author = mStore.find("users", "id", recipe.optInt("userId"));
                                rows.add(new JSONObject().put("uiType", "rankRecipe").put("id", String.valueOf(recipe.getInt("id")))
                                        .put("title", recipe.optString("Title")).put("img", recipe.optString("Cover"))
                                        .put("desc", author == null ? "" : author.optString("userName"))
                                        .put("url", FavoriteApi.recipeUrl(recipe)));
                            }
                        }
                    }
                }
                return page(rows, request);
            }
        });
        server.on("comment.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return comments(request, request.require("type"));
            }
        });
        server.on("Goods.getComment", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return comments(request, GOODS_TYPE);
            }
        });
        server.on("comment.replies", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject parent = find("comments", "id", request.require("comment_id"));
                List<JSONObject> all = mRecipes.comments(parent.optString("type"), parent.optString("itemId"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject comment : all) {
                    if (String.valueOf(parent.getInt("id")).equals(comment.optString("rcid"))) {
                        rows.add(0, mRecipes.menuComment(comment, 0, all, mRecipes.viewer(request)).put("uiType", "comment"));
                    }
                }
                return page(rows, request).put("hint", "回复" + parent.optString("content"));
            }
        });
        server.on("article.detail", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject article = find("articles", "id", request.require("id"));
                String id = String.valueOf(article.getInt("id"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject part : array(article, "parts")) {
                    rows.add(new JSONObject().put("uiType", "article").put("desc", part.optString("desc")).put("img", part.optString("img")));
                }
                return page(rows, request).put("info", new JSONObject().put("title", article.optString("title"))
                        .put("cntComment", mRecipes.comments("article", id).size())
                        .put("commentUrl", APP + "/api/interact/comment/list/?type=article&id=" + id));
            }
        });
        server.on("shine.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject viewer = mRecipes.viewer(request);
                List<JSONObject> shines;
                if ("3".equals(request.get("type"))) {
                    shines = mStore.findAll("shines", "uid", PassportApi.currentUser(mStore, request).getInt("id"));
                } else {
                    shines = mStore.findAll("shines", "activeId", request.require("activeId"));
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject shine : newestFirst(shines)) {
                    rows.add(shineItem(shine, viewer));
                }
                JSONObject page = page(rows, request);
                return page.put("dataset", new JSONArray().put(new JSONObject()
                        .put("module", new JSONObject().put("code", "shineItem")).put("dataset", page.remove("list"))));
            }
        });
        server.on("shine.detail", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return shineDetail(find("shines", "id", request.require("mid")), mRecipes.viewer(request));
            }
        });
        server.on("shine.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONArray ids = new JSONArray(request.require("ids"));
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject shine = find("shines", "id", ids.getString(i));
                    if (shine.optInt("uid") != uid) {
                        throw new ApiServer.ApiError(403, "只能删除自己的动态");
                    }
                    mStore.remove("shines", shine);
                }
                return new JSONObject();
            }
        });
        server.on("shine.add", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONArray medias = new JSONArray(request.require("medias"));
                if (medias.length() == 0) {
                    throw new ApiServer.ApiError(400, "missing medias");
                }
                JSONObject shine = mStore.insert("shines", new JSONObject().put("uid", uid).put("activeId", request.require("activeId"))
                        .put("text", request.get("text", "")).put("style", request.getInt("style", 3)).put("medias", medias)
                        .put("ctime", System.currentTimeMillis() / 1000));
                return new JSONObject().put("mid", String.valueOf(shine.getInt("id")));
            }
        });
        server.on("dataset.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("dataset", find("datasets", "id", request.require("id")).optJSONArray("dataset"));
            }
        });
        server.on("activity.page.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject activity = find("activities", "activityId", request.require("id"));
                return new JSONObject().put("pageId", APP + "/vms/page/?pageId=" + activity.optString("pageId"));
            }
        });
        server.on("activity.tags.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray tags = find("activities", "activityId", request.require("id")).optJSONArray("tags");
                return new JSONObject().put("tags", tags == null ? new JSONArray() : tags);
            }
        });
        server.on("activity.task.users", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String wealth = request.get("hasGetWealth", "0");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject task : mStore.findAll("activityTasks", "activityId", request.require("id"))) {
                    if (!wealth.equals(task.optString("hasGetWealth", "0"))) {
                        continue;
                    }
                    JSONObject user = mStore.find("users", "id", task.optInt("uid"));
                    boolean done = task.optInt("taskNumber") >= task.optInt("totalNumber");
                    rows.add(new JSONObject().put("taskId", String.valueOf(task.getInt("id"))).put("status", done ? "1" : "0")
                            .put("progress", task.optInt("taskNumber") + "/" + task.optInt("totalNumber"))
                            .put("taskNumber", task.optInt("taskNumber")).put("totalNumber", task.optInt("totalNumber"))
                            .put("wealth", task.optInt("wealth")).put("hasGetWealth", wealth)
                            .put("viewStatus", done ? "已完成" : "进行中")
                            .put("user", user == null ? null : mRecipes.pageUser(user, null)));
                }
                JSONObject page = page(rows, request);
                return page.put("dataset", page.remove("list"));
            }
        });
        server.on("Activity.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                boolean finished = "2".equals(request.get("type"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject activity : mStore.all("activities")) {
                    boolean joined = false;
                    String activityId = activity.optString("activityId");
                    for (JSONObject task : mStore.findAll("activityTasks", "activityId", activityId)) {
                        joined |= task.optInt("uid") == uid;
                    }
                    if (finished ? activity.optInt("status") == 2 : joined) {
                        rows.add(activityInfo(activity));
                    }
                }
                JSONObject page = page(rows, request);
                return page.put("item", page.remove("list"));
            }
        });
        server.on("Activity.getInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject activity = find("activities", "activityId", request.require("ActivityId"));
                JSONObject viewer = mRecipes.viewer(request);
                return activityInfo(activity).put("Status", activity.optInt("status"))
                        .put("Applied", viewer != null && applied(activity, viewer.getInt("id")) ? 1 : 0);
            }
        });
        server.on("Activity.apply", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONObject activity = find("activities", "activityId", request.require("ActivityId"));
                if (activity.optInt("status") == 2) {
                    throw new ApiServer.ApiError(403, "活动已结束");
                }
                if (applied(activity, uid)) {
                    throw new ApiServer.ApiError(403, "已经报名了");
                }
                mStore.insert("activityApplies", new JSONObject().put("activityId", activity.optString("activityId"))
                        .put("uid", uid).put("StoreId", request.get("StoreId", "")));
                return new JSONObject();
            }
        });
        server.on("AppScreen.getImage", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                JSONObject shown = new JSONObject();
                for (JSONObject campaign : mStore.all("splashCampaigns")) {
                    if (campaign.optString("start_time").compareTo(now) <= 0 && campaign.optString("end_time").compareTo(now) >= 0) {
                        shown = campaign;
                    }
                }
                return shown;
            }
        });
        server.on("Apps.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                request.require("uuid");
                return new JSONObject().put("dataset", new JSONArray(mStore.all("apps")));
            }
        });
    }

    /** The comments of one item ("id") of the type, without the replies. */
    private JSONObject comments(Request request, String type) throws JSONException {
        List<JSONObject> all = mRecipes.comments(type, request.require("id"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject comment : all) {
            if (comment.optString("rcid").isEmpty()) {
                rows.add(mRecipes.menuComment(comment, 0, all, mRecipes.viewer(request)).put("uiType", "comment"));
            }
        }
        return page(rows, request).put("hint", "说点什么吧…");
    }

    /** A campaign as its list and its page send it. */
    private JSONObject activityInfo(JSONObject activity) throws JSONException {
        String activityId = activity.optString("activityId");
        return new JSONObject().put("ActivityId", activityId)
                .put("Title", activity.optString("title")).put("Cover", activity.optString("Cover"))
                .put("StartTime", activity.optString("StartTime")).put("EndTime", activity.optString("EndTime"))
                .put("UserCount", mStore.findAll("activityTasks", "activityId", activityId).size());
    }

    private boolean applied(JSONObject activity, int uid) {
        for (JSONObject apply : mStore.findAll("activityApplies", "activityId", activity.optString("activityId"))) {
            if (apply.optInt("uid") == uid) {
                return true;
            }
        }
        return false;
    }

    private JSONObject find(String table, String field, String value) {
        JSONObject row = mStore.find(table, field, value);
        if (row == null) {
            throw new ApiServer.ApiError(404, "内容不存在");
        }
        return row;
    }

    /** The rows of the request's page under "list", with their "total". */
    private static JSONObject page(List<JSONObject> rows, Request request) throws JSONException {
        return new JSONObject().put("list", Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0)))
                .put("total", rows.size());
    }

    private static JSONObject feed(Request request, JSONObject feed) throws JSONException {
        return page(array(feed, "list"), request);
    }

    private static List<JSONObject> array(JSONObject row, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = row.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private List<JSONObject> recipes(JSONObject row) throws JSONException {
        List<JSONObject> recipes = new ArrayList<JSONObject>();
        JSONArray ids = row.optJSONArray("recipes");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject recipe = mStore.find("recipes", "id", ids.get(i));
            if (recipe != null) {
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> shines) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(shines);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("ctime"), a.optLong("ctime"));
            }
        });
        return sorted;
    }

    private JSONObject author(JSONObject shine, JSONObject viewer) throws JSONException {
        JSONObject user = mStore.find("users", "id", shine.optInt("uid"));
        return user == null ? null : mRecipes.pageUser(user, viewer);
    }

    /** A shine in a list: its author, text, counts, media list and the link to its page. */
    private JSONObject shineItem(JSONObject shine, JSONObject viewer) throws JSONException {
        String mid = String.valueOf(shine.getInt("id"));
        int likes = 0;
        for (JSONObject digg : mStore.findAll("diggs", "itemId", mid)) {
            likes += SHINE_TYPE.equals(digg.optString("type")) ? 1 : 0;
        }
        JSONArray medias = shine.optJSONArray("medias");
        return new JSONObject().put("mid", mid).put("mlid", "ml" + mid).put("text", shine.optString("text"))
                .put("title", shine.optString("title")).put("ctime", shine.optLong("ctime"))
                .put("cntLike", likes).put("cntComment", mRecipes.comments(SHINE_TYPE, mid).size())
                .put("user", author(shine, viewer))
                .put("mlInfo", new JSONObject().put("style", shine.optInt("style", 3)).put("medias", medias == null ? new JSONArray() : medias))
                .put("url", APP + "/api/shine/detail/?mid=" + mid);
    }

    /** A shine's page: the shine with its recipes and likers, and its comments with their replies. */
    private JSONObject shineDetail(JSONObject shine, JSONObject viewer) throws JSONException {
        String mid = String.valueOf(shine.getInt("id"));
        JSONObject item = shineItem(shine, viewer);
        JSONArray recipes = new JSONArray();
        for (JSONObject recipe : recipes(shine)) {
            recipes.put(new JSONObject().put("rid", String.valueOf(recipe.getInt("id"))).put("title", recipe.optString("Title"))
                    .put("cover", recipe.optString("Cover")).put("url", FavoriteApi.recipeUrl(recipe)));
        }
        JSONArray likes = new JSONArray();
        for (JSONObject digg : mStore.findAll("diggs", "itemId", mid)) {
            JSONObject user = SHINE_TYPE.equals(digg.optString("type")) ? mStore.find("users", "id", digg.optInt("uid")) : null;
            if (user != null) {
                likes.put(mRecipes.pageUser(user, viewer));
            }
        }
        item.put("medias", item.getJSONObject("mlInfo").getJSONArray("medias")).put("recipes", recipes).put("likes", likes);
        List<JSONObject> all = mRecipes.comments(SHINE_TYPE, mid);
        JSONArray comments = new JSONArray();
        for (JSONObject comment : all) {
            if (comment.optString("rcid").isEmpty()) {
                comments.put(mRecipes.menuComment(comment, shine.optInt("uid"), all, viewer));
            }
        }
        return new JSONObject().put("shine", item).put("comments", comments).put("commentTotal", comments.length());
    }
}
