// Part of the API stand-in server: a recipe's detail ("Info.getInfo", counting the view), following
// a user (FriendsApi answers "RecipeUser.follow"/"unfollow"), replying to a comment (page API
// "comment.reply"), and menus, users' lists of recipes (page API "menu.detail.get", "menu.update").
// Records: "recipes" {id, userId, Title, Intro, Tips, Cover, ViewCount, HasVideo, MainStuff,
// OtherStuff, Steps, Tags (or TagList, as publishing writes them), MallUrl, GoodsUrl,
// MoreRecipeUrl, Reward {IsOpen}} (the app's RecipeInfoData keys), "follows" {uid, followUid},
// "rewards" {itemId, uid}, "menus" {id, uid, title, desc, status, recipes [recipe ids], medias
// [media]}; comments on a menu are "comments" of type "menu" (see SocialApi), a reply is a comment
// with the rcid of the one it answers.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecipeApi {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String RECIPE_TYPE = "0";
    private static final String MENU_TYPE = "menu";
    private static final int COMMENTS_SHOWN = 5;
    private static final int DIGG_USERS_SHOWN = 7;
    private static final int RECIPE_COMMENTS_SHOWN = 3;

    private final Store mStore;

    RecipeApi(ApiServer server) {
        mStore = server.store;
        server.on("Info.getInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return recipeInfo(request.require("rid"), viewer(request), true);
            }
        });
        server.on("comment.reply", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                JSONObject comment = mStore.find("comments", "id", request.require("commentId"));
                if (comment == null) {
                    throw new ApiServer.ApiError(404, "评论不存在");
                }
                String text = request.get("text", "").trim();
                if (text.isEmpty()) {
                    throw new ApiServer.ApiError(400, "回复内容不能为空");
                }
                JSONObject reply = mStore.insert("comments", new JSONObject().put("uid", user.getInt("id"))
                        .put("type", comment.getString("type")).put("itemId", comment.getString("itemId"))
                        .put("content", text).put("rcid", String.valueOf(comment.getInt("id")))
                        .put("atUid", String.valueOf(comment.optInt("uid")))
                        .put("createTime", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date())));
                return new JSONObject().put("id", reply.getInt("id"));
            }
        });
        server.on("menu.detail.get", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return menuDetail(menu(request.require("mid")), viewer(request));
            }
        });
        server.on("menu.update", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONObject menu = menu(request.require("mid"));
                if (menu.getInt("uid") != uid) {
                    throw new ApiServer.ApiError(403, "只能编辑自己的菜单");
                }
                int status = menu.optInt("status");
                if (status == 1 || status == 2) {
                    throw new ApiServer.ApiError(409, "菜单审核中，不能编辑");
                }
                menu.put("title", request.require("title").trim()).put("desc", request.get("desc", "").trim());
                return new JSONObject();
            }
        });
    }

    /** The user of a request that carries a session, or null. */
    JSONObject viewer(Request request) {
        try {
            return PassportApi.currentUser(mStore, request);
        } catch (ApiServer.ApiError e) {
            return null;
        }
    }

    private JSONObject follow(int uid, int followUid) {
        for (JSONObject row : mStore.findAll("follows", "uid", uid)) {
            if (row.optInt("followUid") == followUid) {
                return row;
            }
        }
        return null;
    }

    /** 0: uid does not follow the other; 1: follows; 2: both follow each other. */
    int relation(int uid, int otherUid) {
        if (follow(uid, otherUid) == null) {
            return 0;
        }
        return follow(otherUid, uid) == null ? 1 : 2;
    }

    List<JSONObject> comments(String type, String itemId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject comment : mStore.findAll("comments", "itemId", itemId)) {
            if (type.equals(comment.optString("type"))) {
                found.add(0, comment);
            }
        }
        return found;
    }

    /** A recipe's detail as "Info.getInfo" answers it; view counts the view. */
    JSONObject recipeInfo(String rid, JSONObject viewer, boolean view) throws JSONException {
        JSONObject recipe = mStore.find("recipes", "id", rid);
        if (recipe == null) {
            throw new ApiServer.ApiError(404, "菜谱不存在");
        }
        recipe.put("ViewCount", recipe.optInt("ViewCount") + (view ? 1 : 0));
        JSONObject info = new JSONObject(recipe.toString());
        int authorId = recipe.optInt("userId");
        info.put("RecipeId", recipe.getInt("id")).put("UserId", authorId);
        if (!info.has("Tags")) {
            info.putOpt("Tags", info.optJSONArray("TagList"));
        }
        JSONArray steps = info.optJSONArray("Steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            steps.getJSONObject(i).put("StepImgUrl", steps.getJSONObject(i).optString("StepImgUrl"));
        }
        JSONObject author = mStore.find("users", "id", authorId);
        if (author != null) {
            info.put("UserInfo", PassportApi.userInfo(mStore, author));
        }
        int viewerId = viewer == null ? 0 : viewer.getInt("id");
        info.put("FollowFlag", viewer == null ? 0 : relation(viewerId, authorId));

        JSONArray diggUsers = new JSONArray();
        int diggCount = 0;
        boolean digged = false;
        List<JSONObject> diggs = mStore.findAll("diggs", "itemId", rid);
        for (int i = diggs.size() - 1; i >= 0; i--) {
            JSONObject digg = diggs.get(i);
            if (!RECIPE_TYPE.equals(digg.optString("type"))) {
                continue;
            }
            diggCount++;
            digged |= digg.optInt("uid") == viewerId;
            JSONObject user = mStore.find("users", "id", digg.optInt("uid"));
            if (user != null && diggUsers.length() < DIGG_USERS_SHOWN) {
                diggUsers.put(PassportApi.userInfo(mStore, user));
            }
        }
        info.put("DiggCount", diggCount).put("IsDigg", digged ? 1 : 0).put("LastDiggUsers", diggUsers);

        List<JSONObject> comments = comments(RECIPE_TYPE, rid);
        JSONArray list = new JSONArray();
        for (int i = 0; i < comments.size() && i < COMMENTS_SHOWN; i++) {
            list.put(commentInfo(comments.get(i), authorId));
        }
        info.put("CommentList", list).put("CommentCount", String.valueOf(comments.size()));

        JSONObject reward = recipe.optJSONObject("Reward");
        JSONObject rewardInfo = new JSONObject().put("IsOpen", reward == null ? 0 : reward.optInt("IsOpen"));
        JSONArray rewardUsers = new JSONArray();
        List<JSONObject> rewards = mStore.findAll("rewards", "itemId", rid);
        for (JSONObject row : rewards) {
            JSONObject user = mStore.find("users", "id", row.optInt("uid"));
            if (user != null) {
                rewardUsers.put(PassportApi.userInfo(mStore, user));
            }
        }
        info.put("Reward", rewardInfo.put("Count", rewards.size()).put("Users", rewardUsers));
        return info;
    }

    /** A comment in the app's CommentInfo shape. */
    JSONObject commentInfo(JSONObject comment, int authorId) throws JSONException {
        JSONObject user = mStore.find("users", "id", comment.optInt("uid"));
        JSONObject info = new JSONObject().put("Cid", String.valueOf(comment.getInt("id")))
                .put("Id", comment.optString("itemId")).put("Type", comment.optInt("type"))
                .put("UserId", String.valueOf(comment.optInt("uid")))
                .put("UserName", user == null ? "" : user.optString("userName"))
                .put("Avatar", user == null ? "" : user.optString("avatar"))
                .put("IsAuthor", comment.optInt("uid") == authorId ? 1 : 0)
                .put("Content", comment.optString("content")).put("CreateTime", comment.optString("createTime"))
                .put("Rcid", comment.optString("rcid"));
        JSONObject at = comment.optString("atUid").isEmpty() ? null : mStore.find("users", "id", comment.optString("atUid"));
        if (at != null) {
            info.put("AtUserId", String.valueOf(at.getInt("id"))).put("AtUserName", at.optString("userName"));
        }
        return info;
    }

    private JSONObject menu(String mid) {
        JSONObject menu = mStore.find("menus", "id", mid);
        if (menu == null) {
            throw new ApiServer.ApiError(404, "菜单不存在");
        }
        return menu;
    }

    /** A user in the page API's shape, with how the viewer follows them. */
    JSONObject pageUser(JSONObject user, JSONObject viewer) throws JSONException {
        int id = user.getInt("id");
        return new JSONObject().put("id", id).put("mid", String.valueOf(id)).put("nickname", user.optString("userName"))
                .put("avatarUrl", user.optString("avatar")).put("intro", user.optString("intro"))
                .put("followFlag", viewer == null ? 0 : relation(viewer.getInt("id"), id));
    }

    private JSONObject menuDetail(JSONObject menu, JSONObject viewer) throws JSONException {
        String mid = String.valueOf(menu.getInt("id"));
        JSONObject owner = mStore.find("users", "id", menu.optInt("uid"));
        JSONObject detail = new JSONObject().put("mid", mid).put("title", menu.optString("title"))
                .put("desc", menu.optString("desc")).put("uid", menu.optInt("uid")).put("status", menu.optInt("status"))
                .put("user", owner == null ? null : pageUser(owner, viewer));

        JSONArray medias = menu.optJSONArray("medias") == null ? new JSONArray() : menu.optJSONArray("medias");
        JSONArray uuids = new JSONArray();
        JSONArray mediasInfo = new JSONArray();
        for (int i = 0; i < medias.length(); i++) {
            JSONObject media = medias.getJSONObject(i);
            uuids.put(media.optString("mediaUuid"));
            mediasInfo.put(new JSONObject().put("uuid", media.optString("mediaUuid")).put("type", media.optInt("type"))
                    .put("url", media.optString("filePath")).put("cover", media.optString("thumbPath")));
        }
        detail.put("mlInfo", new JSONObject().put("mlUuid", mid).put("medias", uuids).put("mediasInfo", mediasInfo))
                .put("localMedias", medias);

        JSONArray recipes = new JSONArray();
        JSONArray recipeUsers = new JSONArray();
        List<Integer> userIds = new ArrayList<Integer>();
        List<JSONObject> recipeComments = new ArrayList<JSONObject>();
        JSONArray ids = menu.optJSONArray("recipes") == null ? new JSONArray() : menu.optJSONArray("recipes");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject recipe = mStore.find("recipes", "id", ids.get(i));
            if (recipe == null) {
                continue;
            }
            String rid = String.valueOf(recipe.getInt("id"));
            recipes.put(new JSONObject().put("rid", rid).put("title", recipe.optString("Title"))
                    .put("intro", recipe.optString("Intro")).put("cover", recipe.optString("Cover")));
            JSONObject author = mStore.find("users", "id", recipe.optInt("userId"));
            if (author != null && !userIds.contains(author.getInt("id"))) {
                userIds.add(author.getInt("id"));
                recipeUsers.put(pageUser(author, viewer));
            }
            for (JSONObject comment : comments(RECIPE_TYPE, rid)) {
                recipeComments.add(new JSONObject(comment.toString()).put("recipeTitle", recipe.optString("Title")));
            }
        }
        detail.put("recipes", recipes);

        JSONArray related = new JSONArray();
        for (JSONObject other : mStore.findAll("menus", "uid", menu.optInt("uid"))) {
            if (other != menu) {
                related.put(new JSONObject().put("mid", String.valueOf(other.getInt("id")))
                        .put("title", other.optString("title")).put("cover", firstCover(other)));
            }
        }

        JSONArray shownRecipeComments = new JSONArray();
        for (int i = 0; i < recipeComments.size() && i < RECIPE_COMMENTS_SHOWN; i++) {
            JSONObject comment = recipeComments.get(i);
            JSONObject user = mStore.find("users", "id", comment.optInt("uid"));
            shownRecipeComments.put(new JSONObject().put("user", user == null ? null : pageUser(user, viewer))
                    .put("text", comment.optString("content")).put("recipeTitle", comment.optString("recipeTitle")));
        }

        List<JSONObject> comments = comments(MENU_TYPE, mid);
        JSONArray commentRows = new JSONArray();
        for (JSONObject comment : comments) {
            if (!comment.optString("rcid").isEmpty()) {
                continue;
            }
            commentRows.put(menuComment(comment, menu.optInt("uid"), comments, viewer));
        }
        return new JSONObject().put("menu", detail).put("relatedMenus", related).put("recipeUsers", recipeUsers)
                .put("recipeComments", shownRecipeComments).put("recipeCommentCount", recipeComments.size())
                .put("comments", commentRows).put("commentCount", commentRows.length());
    }

    /** A comment's time ("yyyy-MM-dd HH:mm") in seconds, 0 when it has none. */
    private static long seconds(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private String firstCover(JSONObject menu) throws JSONException {
        JSONArray ids = menu.optJSONArray("recipes");
        JSONObject recipe = ids == null || ids.length() == 0 ? null : mStore.find("recipes", "id", ids.get(0));
        return recipe == null ? "" : recipe.optString("Cover");
    }

    /** A comment of a menu in the page API's shape: its replies counted, isReply when the owner answered. */
    JSONObject menuComment(JSONObject comment, int ownerId, List<JSONObject> all, JSONObject viewer) throws JSONException {
        String cid = String.valueOf(comment.getInt("id"));
        int replies = 0;
        boolean ownerReplied = false;
        for (JSONObject other : all) {
            if (cid.equals(other.optString("rcid"))) {
                replies++;
                ownerReplied |= other.optInt("uid") == ownerId;
            }
        }
        JSONObject user = mStore.find("users", "id", comment.optInt("uid"));
        return new JSONObject().put("id", comment.getInt("id")).put("mid", cid).put("text", comment.optString("content"))
                .put("ctime", seconds(comment.optString("createTime"))).put("reply", replies).put("isReply", ownerReplied ? 1 : 0)
                .put("isAuthor", comment.optInt("uid") == ownerId ? 1 : 0)
                .put("user", user == null ? null : pageUser(user, viewer));
    }
}
