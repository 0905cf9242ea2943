// Part of the API stand-in server: people and their relations (fans, follows, friends and friend
// requests, recommended and VIP users, user search), the users who liked an item
// ("Digg.getDiggUserList"), a user's zone and its lists (recipes, videos, articles, likes, feed,
// photos), the photos of a recipe ("Recipephoto.getProducts") or of a photo topic
// ("Recipephoto.getTopicList"), the bean-friends topic board, taste tags and the user's menus.
// Records: "follows" {uid, followUid, seen}, "friends" {uid, friendUid} (one a direction),
// "friendApplies" {uid, toUid, notes, status: 0 open, 1 agreed, 3 refused}, users' own fields
// {vip, vipType, gender, birthday, city, background, bgindex, fond: [tag ids]}, "vipTabs" {Id, Title},
// "fonds" {id, Name}, "recipes" {userId, Title, Cover}, "videos" {userId, Title, Cover, Url},
// "articles" {userId, Title, Content, Url, ImgUrl}, "diggs" {uid, type, itemId} (type "0": a
// recipe), "shines" {userId}, "feeds" {userId, Type, Name, Content, FormatTime}, "photos" {userId,
// Intro, FormatTime, Images: [{Url}], rid, topicId}, "topics" {userId, Title, Content, Url, ImgUrl, group, city,
// hobby}, "topicGroups" {code, Title}, "filters" {type: city|hobby, Id, Title}, "menus" {uid,
// title, cover, recipes: [ids]} (RecipeApi), "menuFavorites" {uid, menuId}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FriendsApi {
    private final ApiServer mServer;
    private final Store mStore;

    FriendsApi(ApiServer server) {
        mServer = server;
        mStore = server.store;
        server.on("RecipeUser.getFans", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return "1".equals(request.get("is_get_last_fans_count")) ? friendGroups(request) : fans(request);
            }
        });
        server.on("RecipeUser.getFollows", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> users = new ArrayList<JSONObject>();
                for (JSONObject row : mStore.findAll("follows", "uid", userId(request))) {
                    users.add(mStore.find("users", "id", row.getInt("followUid")));
                }
                return users(request, users);
            }
        });
        server.on("RecipeUser.follow", follow("followUid", true));
        server.on("RecipeUser.unfollow", follow("followUid", false));
        server.on("follow.add", follow("objId", true));
        server.on("follow.off", follow("objId", false));
        server.on("friend.friend.apply", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                int to = user(request.require("friendId")).getInt("id");
                if (to == uid || isFriend(uid, to)) {
                    throw new ApiServer.ApiError(400, "你们已经是好友了");
                }
                if (openApply(uid, to) != null) {
                    throw new ApiServer.ApiError(400, "已经申请过了，请等待对方确认");
                }
                JSONObject apply = mStore.insert("friendApplies", new JSONObject().put("uid", uid).put("toUid", to)
                        .put("notes", request.get("applicationNotes", "")).put("status", 0));
                return new JSONObject().put("id", apply.getInt("id"));
            }
        });
        server.on("friend.friend.get.detail", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject apply = apply(request);
                JSONObject from = mStore.find("users", "id", apply.getInt("uid"));
                int id = from.getInt("id");
                int recipes = mStore.findAll("recipes", "userId", id).size();
                return new JSONObject().put("friendId", String.valueOf(id)).put("applicationNotes", apply.optString("notes"))
                        .put("friendInfo", new JSONObject().put("avatar", from.optString("avatar"))
                                .put("nickname", from.optString("userName")).put("cntInfluence", influence(id))
                                .put("cntFans", mStore.findAll("follows", "followUid", id).size()).put("cntRecipe", recipes)
                                .put("cntShine", mStore.findAll("shines", "userId", id).size()));
            }
        });
        server.on("friend.friend.confirm", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject apply = apply(request);
                String status = request.require("status");
                if (!"1".equals(status) && !"3".equals(status)) {
                    throw new ApiServer.ApiError(400, "status must be 1 or 3");
                }
                if (apply.getInt("status") != 0) {
                    throw new ApiServer.ApiError(400, "该申请已处理");
                }
                apply.put("status", Integer.parseInt(status));
                int a = apply.getInt("uid");
                int b = apply.getInt("toUid");
                if ("1".equals(status) && !isFriend(a, b)) {
                    mStore.insert("friends", new JSONObject().put("uid", a).put("friendUid", b));
                    mStore.insert("friends", new JSONObject().put("uid", b).put("friendUid", a));
                }
                return new JSONObject();
            }
        });
        server.on("friend.friend.remove", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                int other = user(request.require("friendId")).getInt("id");
                if (!isFriend(uid, other)) {
                    throw new ApiServer.ApiError(400, "你们还不是好友");
                }
                for (JSONObject row : new ArrayList<JSONObject>(mStore.all("friends"))) {
                    if (row.getInt("uid") == uid && row.getInt("friendUid") == other
                            || row.getInt("uid") == other && row.getInt("friendUid") == uid) {
                        mStore.remove("friends", row);
                    }
                }
                return new JSONObject();
            }
        });
        server.on("user.zone.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = user(request.require("suid"));
                int id = user.getInt("id");
                int viewer = viewerId(mStore, request);
                int friendFlag = isFriend(viewer, id) ? 2 : openApply(viewer, id) != null ? 1 : 0;
                return new JSONObject().put("userName", user.optString("userName")).put("userAvatar", user.optString("avatar"))
                        .put("intro", user.optString("intro")).put("follow", mStore.findAll("follows", "uid", id).size())
                        .put("fans", mStore.findAll("follows", "followUid", id).size()).put("followFlag", relation(viewer, id))
                        .put("friendFlag", friendFlag).put("gender", user.optInt("gender"))
                        .put("birthday", user.optLong("birthday")).put("city_code_desc", user.optString("city", "未设置"))
                        .put("background", user.optString("background")).put("bgindex", user.optInt("bgindex"))
                        .put("share", new JSONObject().put("url", "recipeapp://recipes.example/api/user/zone/?suid=" + id)
                                .put("title", user.optString("userName")).put("desc", user.optString("intro"))
                                .put("img", user.optString("avatar")).put("shareUrl", "http://m.recipes.example/u/" + id + "/")
                                .put("isVideo", 0));
            }
        });
        server.on("RecipeUser.recUser", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int viewer = viewerId(mStore, request);
                List<JSONObject> users = new ArrayList<JSONObject>();
                for (JSONObject user : mStore.all("users")) {
                    if (user.getInt("id") != viewer) {
                        users.add(user);
                    }
                }
                Collections.sort(users, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return fansOf(b) - fansOf(a);
                    }
                });
                return users(request, users);
            }
        });
        server.on("RecipeUser.getUserByName", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.require("keyword").toLowerCase(Locale.ROOT);
                List<JSONObject> users = new ArrayList<JSONObject>();
                for (JSONObject user : mStore.all("users")) {
                    if (user.optString("userName").toLowerCase(Locale.ROOT).contains(keyword)) {
                        users.add(user);
                    }
                }
                return users(request, users);
            }
        });
        server.on("RecipeUser.getVipUserList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String type = request.get("type", "");
                List<JSONObject> users = new ArrayList<JSONObject>();
                for (JSONObject user : mStore.all("users")) {
                    if (user.optInt("vip") > 0 && (type.isEmpty() || type.equals(user.optString("vipType")))) {
                        users.add(user);
                    }
                }
                return users(request, users).put("tabs", new JSONArray(mStore.all("vipTabs")));
            }
        });
        server.on("Setting.fond", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray chosen = PassportApi.currentUser(mStore, request).optJSONArray("fond");
                JSONArray tags = new JSONArray();
                for (JSONObject fond : mStore.all("fonds")) {
                    tags.put(new JSONObject().put("Id", fond.getInt("id")).put("Name", fond.optString("Name"))
                            .put("Check", contains(chosen, fond.getInt("id"))));
                }
                return new JSONObject().put("dataset", tags);
            }
        });
        server.on("Setting.setfond", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                JSONArray chosen = new JSONArray();
                for (String id : request.get("id", "").split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (mStore.find("fonds", "id", id) == null) {
                        throw new ApiServer.ApiError(400, "没有这个标签: " + id);
                    }
                    chosen.put(Integer.parseInt(id));
                }
                user.put("fond", chosen);
                return new JSONObject();
            }
        });
        server.on("Topic.getBeanFriendsTopic", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                if (mStore.find("users", "id", request.get("uid", "0")) == null) {
                    throw new ApiServer.ApiError(201, "登录后才能看豆友");
                }
                String city = request.get("cityid", "");
                String hobby = request.get("hobby", "");
                List<JSONObject> topics = new ArrayList<JSONObject>();
                for (JSONObject topic : mStore.findAll("topics", "group", "beanfriends")) {
                    if (matches(city, topic.optString("city")) && matches(hobby, topic.optString("hobby"))) {
                        topics.add(topic);
                    }
                }
                JSONArray filter = new JSONArray();
                for (String type : new String[]{"city", "hobby"}) {
                    filter.put(new JSONObject().put("type", type).put("list", new JSONArray(mStore.findAll("filters", "type", type))));
                }
                JSONObject group = mStore.find("topicGroups", "code", "beanfriends");
                return list(request, topics, new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        return topic(row);
                    }
                }).put("filter", filter).put("info", group == null ? new JSONObject()
                        : new JSONObject().put("mHttopicID", String.valueOf(group.getInt("id"))).put("Title", group.optString("Title")));
            }
        });
        server.on("Topic.getCmtTopicList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return list(request, byIds("topics", request.get("topicids", "")), new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        return topic(row);
                    }
                });
            }
        });
        server.on("Info.getDiggCmtRewardList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return list(request, byIds("recipes", request.get("idlist", "")), mRecipe);
            }
        });
        server.on("user.zone.likes", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> recipes = new ArrayList<JSONObject>();
                for (JSONObject digg : mStore.findAll("diggs", "uid", userId(request))) {
                    JSONObject recipe = mStore.find("recipes", "id", digg.optString("itemId"));
                    if ("0".equals(digg.optString("type")) && recipe != null) {
                        recipes.add(recipe);
                    }
                }
                return list(request, recipes, mRecipe);
            }
        });
        server.on("user.zone.articles", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return list(request, mStore.findAll("articles", "userId", userId(request)), new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        return new JSONObject().put("Title", row.optString("Title")).put("Content", row.optString("Content"))
                                .put("Url", row.optString("Url")).put("ImgUrl", row.optString("ImgUrl"))
                                .put("UserName", userName(row.optInt("userId")));
                    }
                });
            }
        });
        server.on("Video.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> videos = request.get("ids") != null ? byIds("videos", request.get("ids"))
                        : mStore.findAll("videos", "userId", userId(request));
                return list(request, videos, new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        JSONObject user = mStore.find("users", "id", row.optInt("userId"));
                        return new JSONObject().put("VideoId", String.valueOf(row.getInt("id"))).put("Title", row.optString("Title"))
                                .put("Cover", row.optString("Cover")).put("Url", row.optString("Url"))
                                .put("UserInfo", user == null ? null : PassportApi.userInfo(mStore, user));
                    }
                });
            }
        });
        server.on("Userfeed.getUserFeedList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> feeds = mStore.findAll("feeds", "userId", request.require("v_uid"));
                Collections.reverse(feeds);
                return list(request, feeds, new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        return new JSONObject().put("data", new JSONObject(row.toString()).put("FeedId", String.valueOf(row.getInt("id")))
                                .put("UserId", row.getInt("userId")).put("Nick", userName(row.getInt("userId"))));
                    }
                });
            }
        });
        server.on("Recipephoto.getList", photos("userId", "userId"));
        server.on("Recipephoto.getProducts", photos("rid", "rid"));
        server.on("Recipephoto.getTopicList", photos("topicid", "topicId"));
        server.on("Digg.getDiggUserList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String type = request.require("type");
                List<JSONObject> users = new ArrayList<JSONObject>();
                for (JSONObject digg : mStore.findAll("diggs", "itemId", request.require("id"))) {
                    JSONObject user = mStore.find("users", "id", digg.optInt("uid"));
                    if (type.equals(digg.optString("type")) && user != null) {
                        users.add(0, user);
                    }
                }
                return users(request, users);
            }
        });
        server.on("menu.my.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                List<JSONObject> menus = new ArrayList<JSONObject>();
                if ("1".equals(request.get("type"))) {
                    for (JSONObject kept : mStore.findAll("menuFavorites", "uid", uid)) {
                        menus.add(mStore.find("menus", "id", kept.optString("menuId")));
                    }
                } else {
                    menus = mStore.findAll("menus", "uid", uid);
                }
                return list(request, menus, new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        JSONArray recipes = row.optJSONArray("recipes");
                        return new JSONObject().put("id", String.valueOf(row.getInt("id"))).put("title", row.optString("title"))
                                .put("cover", row.optString("cover"))
                                .put("url", "recipeapp://recipes.example/api/menu/detail/?mid=" + row.getInt("id"))
                                .put("recipeCount", recipes == null ? 0 : recipes.length());
                    }
                });
            }
        });
    }

    /** Makes one list entry from a record. */
    private interface Item {
        JSONObject of(JSONObject row) throws JSONException;
    }

    private final Item mRecipe = new Item() {
        @Override
        public JSONObject of(JSONObject row) throws JSONException {
            return new JSONObject().put("RecipeId", row.getInt("id")).put("Title", row.optString("Title"))
                    .put("Cover", row.optString("Cover")).put("UserName", userName(row.optInt("userId")));
        }
    };

    /** The photos whose field is the request's param, newest first. */
    private ApiServer.Handler photos(final String param, final String field) {
        return new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> photos = mStore.findAll("photos", field, request.require(param));
                Collections.reverse(photos);
                return list(request, photos, new Item() {
                    @Override
                    public JSONObject of(JSONObject row) throws JSONException {
                        return new JSONObject(row.toString()).put("Id", row.getInt("id")).put("UserId", row.getInt("userId"))
                                .put("UserName", userName(row.getInt("userId")));
                    }
                });
            }
        };
    }

    /** A page (offset, limit) of the rows as "dataset", with the "total". */
    private static JSONObject list(Request request, List<JSONObject> rows, Item item) throws JSONException {
        JSONArray page = Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0));
        JSONArray items = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            items.put(item.of(page.getJSONObject(i)));
        }
        return new JSONObject().put("dataset", items).put("total", rows.size());
    }

    /** A page of users as the logged-in user (if any) sees them. */
    private JSONObject users(Request request, List<JSONObject> users) throws JSONException {
        final int viewer = viewerId(mStore, request);
        return list(request, users, new Item() {
            @Override
            public JSONObject of(JSONObject row) throws JSONException {
                return userRow(row, viewer);
            }
        });
    }

    private JSONObject userRow(JSONObject user, int viewer) throws JSONException {
        return PassportApi.userInfo(mStore, user).put("vip", user.optInt("vip")).put("relation", relation(viewer, user.getInt("id")))
                .put("firstWord", firstWord(user.optString("userName")));
    }

    /** The fans of "userid" (the logged-in user by default), newest first; "refresh" marks one's own as seen. */
    private JSONObject fans(Request request) throws JSONException {
        int id = userId(request);
        List<JSONObject> rows = mStore.findAll("follows", "followUid", id);
        Collections.reverse(rows);
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            users.add(mStore.find("users", "id", row.getInt("uid")));
            if ("1".equals(request.get("refresh")) && id == viewerId(mStore, request)) {
                row.put("seen", true);
            }
        }
        return users(request, users);
    }

    /**
     * The logged-in user's friends (or the users of "uidlist") in groups by first letter, with the
     * newest fan not yet seen and the counts of new and all fans.
     */
    private JSONObject friendGroups(Request request) throws JSONException {
        int viewer = PassportApi.currentUser(mStore, request).getInt("id");
        List<JSONObject> users = new ArrayList<JSONObject>();
        if (request.get("uidlist") != null) {
            users = byIds("users", request.get("uidlist"));
        } else {
            for (JSONObject row : mStore.findAll("friends", "uid", viewer)) {
                users.add(mStore.find("users", "id", row.getInt("friendUid")));
            }
        }
        final List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (JSONObject user : users) {
            sorted.add(userRow(user, viewer));
        }
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byWord = a.optString("firstWord").compareTo(b.optString("firstWord"));
                return byWord != 0 ? byWord : a.optString("userName").compareTo(b.optString("userName"));
            }
        });
        JSONArray page = Store.page(sorted, request.getInt("offset", 0), request.getInt("limit", 0));
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (int i = 0; i < page.length(); i++) {
            JSONObject user = page.getJSONObject(i);
            if (group == null || !group.getString("FirstWord").equals(user.getString("firstWord"))) {
                group = new JSONObject().put("FirstWord", user.getString("firstWord")).put("data", new JSONArray());
                groups.put(group);
            }
            group.getJSONArray("data").put(user);
        }
        List<JSONObject> fans = mStore.findAll("follows", "followUid", viewer);
        JSONObject newest = null;
        int unseen = 0;
        for (JSONObject row : fans) {
            if (!row.optBoolean("seen")) {
                unseen++;
                newest = row;
            }
        }
        JSONObject result = new JSONObject().put("list", groups).put("total", sorted.size())
                .put("fanscount", unseen).put("allfanscnt", fans.size());
        if (newest != null) {
            result.put("fansinfo", PassportApi.userInfo(mStore, mStore.find("users", "id", newest.getInt("uid"))));
        }
        return result;
    }

    /** Follows or unfollows the user under the field for the logged-in user. */
    private ApiServer.Handler follow(final String field, final boolean add) {
        return new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                // the recipe and menu pages name the followed user "fid"
                return setFollow(PassportApi.currentUser(mStore, request).getInt("id"), request.get(field, request.get("fid")), add);
            }
        };
    }

    private JSONObject setFollow(int uid, String target, boolean add) throws JSONException {
        int other = user(target).getInt("id");
        if (other == uid) {
            throw new ApiServer.ApiError(400, "不能关注自己");
        }
        JSONObject row = follow(uid, other);
        if (add && row == null) {
            mStore.insert("follows", new JSONObject().put("uid", uid).put("followUid", other).put("seen", false));
        } else if (!add && row != null) {
            mStore.remove("follows", row);
        }
        return new JSONObject().put("relation", relation(uid, other));
    }

    private JSONObject follow(int uid, int other) {
        return pair("follows", uid, "followUid", other);
    }

    /** The first record of the table whose uid and the other field are these, or null. */
    private JSONObject pair(String table, int uid, String field, int other) {
        for (JSONObject row : mStore.findAll(table, "uid", uid)) {
            if (row.optInt(field) == other) {
                return row;
            }
        }
        return null;
    }

    /** 0: uid does not follow other, 1: follows, 2: they follow each other. */
    private int relation(int uid, int other) {
        if (follow(uid, other) == null) {
            return 0;
        }
        return follow(other, uid) != null ? 2 : 1;
    }

    private boolean isFriend(int uid, int other) {
        return pair("friends", uid, "friendUid", other) != null;
    }

    private JSONObject openApply(int uid, int to) {
        for (JSONObject row : mStore.findAll("friendApplies", "uid", uid)) {
            if (row.optInt("toUid") == to && row.optInt("status") == 0) {
                return row;
            }
        }
        return null;
    }

    /** The request "id" addressed to the logged-in user. */
    private JSONObject apply(Request request) throws JSONException {
        int uid = PassportApi.currentUser(mStore, request).getInt("id");
        JSONObject apply = mStore.find("friendApplies", "id", request.require("id"));
        if (apply == null || apply.getInt("toUid") != uid) {
            throw new ApiServer.ApiError(404, "好友申请不存在");
        }
        return apply;
    }

    /** How many likes the user's recipes have. */
    private int influence(int id) {
        int count = 0;
        for (JSONObject recipe : mStore.findAll("recipes", "userId", id)) {
            for (JSONObject digg : mStore.findAll("diggs", "itemId", recipe.optInt("id"))) {
                if ("0".equals(digg.optString("type"))) {
                    count++;
                }
            }
        }
        return count;
    }

    private int fansOf(JSONObject user) {
        return mStore.findAll("follows", "followUid", user.optInt("id")).size();
    }

    private JSONObject user(String id) {
        JSONObject user = id == null ? null : mStore.find("users", "id", id);
        if (user == null) {
            throw new ApiServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    private String userName(int id) {
        JSONObject user = mStore.find("users", "id", id);
        return user == null ? "" : user.optString("userName");
    }

    /** The logged-in user's id, or 0. */
    static int viewerId(Store store, Request request) {
        try {
            return PassportApi.currentUser(store, request).getInt("id");
        } catch (ApiServer.ApiError | JSONException e) {
            return 0;
        }
    }

    /** The list's user: "userid", else the logged-in user. */
    private int userId(Request request) {
        String id = request.get("userid");
        return id != null && !id.isEmpty() ? user(id).optInt("id") : PassportApi.currentUser(mStore, request).optInt("id");
    }

    private List<JSONObject> byIds(String table, String ids) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String id : Arrays.asList(ids.split(","))) {
            JSONObject row = id.trim().isEmpty() ? null : mStore.find(table, "id", id.trim());
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject topic(JSONObject row) throws JSONException {
        return new JSONObject().put("Title", row.optString("Title")).put("Content", row.optString("Content"))
                .put("Url", CommunityApi.url(mServer, row)).put("ImgUrl", row.optString("ImgUrl"))
                .put("UserName", userName(row.optInt("userId"))).put("CommentCount", mStore.findAll("comments", "itemId", row.optInt("id")).size());
    }

    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** The index letter of a name: its first letter in upper case, "#" for anything else. */
    static String firstWord(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
