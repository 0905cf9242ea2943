// Part of the API stand-in server: the community: its topic index ("Topic.getGroupIndexData"),
// topic groups and their topics, hot topics, topic search, publishing a topic with its photos
// ("Topic.uploadPhoto", "Topic.addTopic"), a user's topics and their deletion, a topic's page ("Topic.page"),
// the feed of the people one follows, and a shared photo ("Recipephoto.upload", filed under one of
// the "photoTopics" that "Topic.getList" lists without a group) with its comments.
// Records: "topics" {userId, Title, Content, Url, ImgUrl, imgs, tags, group, digest, lat, lng,
// address, createTime}; a topic without a Url opens at its page, this server's PAGE_URL + id;
// "topicGroups" {code, Title, Intro, Img, Url}, "ads" {pos "community", ImageUrl, Url},
// "feeds" {userId, Type, Name, Content, Pic, FormatTime, CreateTime, ItemId}, a topic entry sent with
// its topic's address and post count; "follows" {uid, followUid}, "photos" {userId, Intro, FormatTime, Images, rid,
// rtitle, topicId, topicName, position, city, lat, lng, siteid}, "photoTopics" {Title}, "diggs" and
// "comments" (SocialApi; a topic's comments have type "1", a feed's "3", a photo's "4"; a feed's
// likes type "2").
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommunityApi {
    private static final String TOPIC_COMMENT = "1";
    private static final String FEED_DIGG = "2";
    private static final String FEED_COMMENT = "3";
    private static final String PHOTO_COMMENT = "4";
    private static final int HOT_SHOWN = 5;
    private static final int STARS_SHOWN = 4;
    private static final String PAGE_URL = "/api.php?method=Topic.page&id=";

    private final ApiServer mServer;
    private final Store mStore;
    private final RecipeApi mRecipes;

    CommunityApi(ApiServer server, RecipeApi recipes) {
        mServer = server;
        mStore = server.store;
        mRecipes = recipes;
        server.on("Topic.getGroupIndexData", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray ads = new JSONArray();
                for (JSONObject ad : mStore.findAll("ads", "pos", "community")) {
                    ads.put(new JSONObject().put("Img", ad.optString("ImageUrl")).put("Url", ad.optString("Url")));
                }
                JSONArray hot = new JSONArray();
                List<JSONObject> topics = hotTopics();
                for (int i = 0; i < topics.size() && i < HOT_SHOWN; i++) {
                    JSONObject topic = topics.get(i);
                    hot.put(new JSONObject().put("Title", topic.optString("Title")).put("Url", url(mServer, topic))
                            .put("UserName", userName(topic.optInt("userId"))).put("CommentCount", commentCount(topic)));
                }
                JSONArray stars = new JSONArray();
                for (JSONObject user : stars()) {
                    stars.put(new JSONObject().put("UserName", user.optString("userName")).put("Avatar", user.optString("avatar"))
                            .put("Url", user.optString("Url")));
                }
                return new JSONObject().put("ad", ads).put("hot", hot).put("group", groups(mStore.all("topicGroups")))
                        .put("todayStar", stars).put("hotTitle", "热门话题").put("hotUrl", "").put("groupTitle", "话题小组")
                        .put("todayStarTitle", "今日之星").put("todayStarUrl", "");
            }
        });
        server.on("Topic.getCateList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray groups = groups(mStore.all("topicGroups"));
                return new JSONObject().put("dataset", page(request, groups)).put("total", groups.length());
            }
        });
        server.on("Topic.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String cateId = request.get("cateid", request.get("cate_id", ""));
                if (cateId.isEmpty()) {
                    // no group: the topics a shared photo can be filed under
                    JSONArray themes = new JSONArray();
                    for (JSONObject theme : mStore.all("photoTopics")) {
                        themes.put(new JSONObject().put("Id", theme.getInt("id")).put("Title", theme.optString("Title")));
                    }
                    return new JSONObject().put("list", themes);
                }
                JSONObject group = mStore.find("topicGroups", "id", cateId);
                if (group == null) {
                    throw new ApiServer.ApiError(404, "话题小组不存在");
                }
                List<JSONObject> topics = new ArrayList<JSONObject>();
                String digest = request.get("digest", "0");
                for (JSONObject topic : mStore.findAll("topics", "group", group.optString("code"))) {
                    if (!"1".equals(digest) || topic.optInt("digest") == 1) {
                        topics.add(topic);
                    }
                }
                if ("2".equals(digest)) {
                    Collections.reverse(topics);
                }
                return topicList(request, topics)
                        .put("info", new JSONObject().put("mHttopicID", cateId).put("Title", group.optString("Title")));
            }
        });
        server.on("Topic.getHotTopicList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return topicList(request, hotTopics());
            }
        });
        server.on("Search.getTopicSuggestion", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray titles = new JSONArray();
                for (JSONObject topic : search(request.get("keyword", "").trim())) {
                    titles.put(topic.optString("Title"));
                }
                return new JSONObject().put("list", titles);
            }
        });
        server.on("Search.getTopicList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return topicList(request, search(request.get("keyword", "").trim()));
            }
        });
        server.on("Topic.getUserTopicList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> topics = mStore.findAll("topics", "userId", request.require("userid"));
                Collections.reverse(topics);
                JSONArray rows = new JSONArray();
                for (JSONObject topic : topics) {
                    rows.put(new JSONObject().put("Cid", topic.getInt("id")).put("Title", topic.optString("Title"))
                            .put("Url", url(mServer, topic)).put("ImgUrl", topic.optString("ImgUrl"))
                            .put("CreateTime", topic.optString("createTime")).put("CommentCount", commentCount(topic)));
                }
                return new JSONObject().put("dataset", page(request, rows)).put("total", rows.length());
            }
        });
        server.on("Topic.delTopic", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                List<JSONObject> own = new ArrayList<JSONObject>();
                for (String id : request.require("id").split(",")) {
                    JSONObject topic = mStore.find("topics", "id", id.trim());
                    if (topic == null || topic.optInt("userId") != uid) {
                        throw new ApiServer.ApiError(403, "只能删除自己的话题");
                    }
                    own.add(topic);
                }
                for (JSONObject topic : own) {
                    mStore.remove("topics", topic);
                }
                return new JSONObject().put("count", own.size());
            }
        });
        server.on("Userfeed.getFollowUserFeed", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                List<String> authors = new ArrayList<String>();
                authors.add(String.valueOf(uid));
                for (JSONObject follow : mStore.findAll("follows", "uid", uid)) {
                    authors.add(follow.optString("followUid"));
                }
                List<JSONObject> feeds = new ArrayList<JSONObject>();
                for (JSONObject feed : mStore.all("feeds")) {
                    if (authors.contains(feed.optString("userId"))) {
                        feeds.add(0, feed);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject feed : feeds) {
                    rows.put(new JSONObject().put("data", feed(feed, uid)));
                }
                return new JSONObject().put("dataset", page(request, rows)).put("total", rows.length());
            }
        });
        server.on("Topic.uploadPhoto", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                PassportApi.currentUser(mStore, request);
                List<byte[]> files = request.files.get("pic");
                if (files == null || files.isEmpty()) {
                    throw new ApiServer.ApiError(400, "missing pic");
                }
                return new JSONObject().put("url", mServer.putFile(UUID.randomUUID() + ".jpg", files.get(0)));
            }
        });
        server.on("Topic.addTopic", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                JSONObject group = mStore.find("topicGroups", "id", request.require("cateid"));
                String title = request.get("title", "").trim();
                String content = request.get("content", "").trim();
                if (group == null) {
                    throw new ApiServer.ApiError(404, "话题小组不存在");
                }
                if (title.isEmpty() || content.length() < 5) {
                    throw new ApiServer.ApiError(400, "标题不能为空，内容至少5个字");
                }
                JSONArray images = new JSONArray(request.get("imgs", "[]"));
                JSONObject topic = mStore.insert("topics", new JSONObject().put("userId", user.getInt("id")).put("Title", title)
                        .put("Content", content).put("group", group.optString("code")).put("ImgUrl", images.optString(0, ""))
                        .put("imgs", images).put("tags", new JSONArray(request.get("tags", "[]")))
                        .put("lat", request.get("lat", "")).put("lng", request.get("lng", "")).put("address", request.get("address", ""))
                        .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())));
                return new JSONObject().put("id", topic.getInt("id"));
            }
        });
        server.on("Topic.page", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject topic = mStore.find("topics", "id", request.require("id"));
                if (topic == null) {
                    throw new ApiServer.ApiError(404, "话题不存在");
                }
                StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(html(topic.optString("Title"))).append("</title></head><body><h1>").append(html(topic.optString("Title")))
                        .append("</h1><p>").append(html(userName(topic.optInt("userId")))).append(" ").append(html(topic.optString("createTime")))
                        .append("</p><p>").append(html(topic.optString("Content"))).append("</p>");
                JSONArray images = topic.optJSONArray("imgs");
                for (int i = 0; images != null && i < images.length(); i++) {
                    page.append("<img src=\"").append(html(images.optString(i))).append("\">");
                }
                return new JSONObject().put(Request.RAW_TYPE, "text/html; charset=utf-8")
                        .put(Request.RAW_BYTES, page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.on("Recipephoto.upload", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                List<byte[]> files = request.files.get("pic");
                if (files == null || files.isEmpty()) {
                    throw new ApiServer.ApiError(400, "missing pic");
                }
                String url = mServer.putFile(UUID.randomUUID() + ".jpg", files.get(0));
                JSONObject photo = mStore.insert("photos", new JSONObject().put("userId", user.getInt("id"))
                        .put("Intro", request.get("intro", "")).put("Images", new JSONArray().put(new JSONObject().put("Url", url)))
                        .put("FormatTime", new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date()))
                        .put("rid", request.get("id", "0")).put("rtitle", request.get("rtitle", ""))
                        .put("topicId", request.get("topicid", "")).put("topicName", request.get("topicname", ""))
                        .put("position", request.get("position", "")).put("city", request.get("city", ""))
                        .put("lat", request.get("lat", "")).put("lng", request.get("lng", "")).put("siteid", request.get("siteid", "")));
                return new JSONObject().put("pid", String.valueOf(photo.getInt("id")));
            }
        });
        server.on("Recipephoto.getCommentList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject photo = mStore.find("photos", "id", request.require("showId"));
                if (photo == null) {
                    throw new ApiServer.ApiError(508, "该内容已经被删除");
                }
                List<JSONObject> comments = mRecipes.comments(PHOTO_COMMENT, photo.optString("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject comment : comments) {
                    rows.put(mRecipes.commentInfo(comment, photo.optInt("userId")));
                }
                JSONObject info = new JSONObject(photo.toString()).put("Id", photo.getInt("id")).put("UserId", photo.optInt("userId"))
                        .put("UserName", userName(photo.optInt("userId"))).put("CommentCount", comments.size());
                return new JSONObject().put("info", info).put("CommentList", page(request, rows)).put("CommentCount", comments.size());
            }
        });
    }

    private JSONObject feed(JSONObject feed, int viewer) throws JSONException {
        String id = feed.optString("id");
        int diggs = 0;
        boolean digged = false;
        for (JSONObject digg : mStore.findAll("diggs", "itemId", id)) {
            if (FEED_DIGG.equals(digg.optString("type"))) {
                diggs++;
                digged |= digg.optInt("uid") == viewer;
            }
        }
        List<JSONObject> comments = mRecipes.comments(FEED_COMMENT, id);
        JSONArray commentRows = new JSONArray();
        for (JSONObject comment : comments) {
            commentRows.put(mRecipes.commentInfo(comment, feed.optInt("userId")));
        }
        JSONObject user = mStore.find("users", "id", feed.optInt("userId"));
        JSONObject topic = feed.optString("Type").endsWith("topic") ? mStore.find("topics", "id", feed.optString("ItemId")) : null;
        return new JSONObject(feed.toString()).put("TopicUrl", topic == null ? null : url(mServer, topic))
                .put("FromComentCount", topic == null ? 0 : commentCount(topic))
                .put("FeedId", id).put("UserId", feed.optInt("userId"))
                .put("Nick", userName(feed.optInt("userId"))).put("Avatar", user == null ? "" : user.optString("avatar"))
                .put("IsDigg", digged).put("DiggCnt", diggs).put("CommentCnt", comments.size()).put("Comment", commentRows);
    }

    /** Topics with the most comments first. */
    private List<JSONObject> hotTopics() {
        List<JSONObject> topics = new ArrayList<JSONObject>(mStore.all("topics"));
        Collections.sort(topics, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return commentCount(b) - commentCount(a);
            }
        });
        return topics;
    }

    /** The users with the most topics, most first. */
    private List<JSONObject> stars() {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject user : mStore.all("users")) {
            if (!mStore.findAll("topics", "userId", user.optInt("id")).isEmpty()) {
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return mStore.findAll("topics", "userId", b.optInt("id")).size() - mStore.findAll("topics", "userId", a.optInt("id")).size();
            }
        });
        return users.subList(0, Math.min(STARS_SHOWN, users.size()));
    }

    private List<JSONObject> search(String keyword) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject topic : mStore.all("topics")) {
            if (!keyword.isEmpty() && (topic.optString("Title").contains(keyword) || topic.optString("Content").contains(keyword))) {
                found.add(topic);
            }
        }
        return found;
    }

    private JSONArray groups(List<JSONObject> groups) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject group : groups) {
            rows.put(new JSONObject().put("Id", String.valueOf(group.getInt("id"))).put("CateId", group.getInt("id"))
                    .put("Title", group.optString("Title")).put("Name", group.optString("Title"))
                    .put("Intro", group.optString("Intro")).put("Img", group.optString("Img")).put("Url", group.optString("Url"))
                    .put("TopicCount", mStore.findAll("topics", "group", group.optString("code")).size()));
        }
        return rows;
    }

    private JSONObject topicList(Request request, List<JSONObject> topics) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject topic : topics) {
            JSONObject user = mStore.find("users", "id", topic.optInt("userId"));
            rows.put(new JSONObject().put("Title", topic.optString("Title")).put("Content", topic.optString("Content"))
                    .put("Url", url(mServer, topic)).put("ImgUrl", topic.optString("ImgUrl"))
                    .put("UserName", user == null ? "" : user.optString("userName")).put("Avatar", user == null ? "" : user.optString("avatar"))
                    .put("CommentCount", commentCount(topic)).put("CreateTime", topic.optString("createTime")));
        }
        return new JSONObject().put("dataset", page(request, rows)).put("total", rows.length());
    }

    private static JSONArray page(Request request, JSONArray rows) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return Store.page(list, request.getInt("offset", 0), request.getInt("limit", 0));
    }

    static String url(ApiServer server, JSONObject topic) {
        return topic.optString("Url", server.getUrl() + PAGE_URL + topic.optInt("id"));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private int commentCount(JSONObject topic) {
        return mRecipes.comments(TOPIC_COMMENT, topic.optString("id")).size();
    }

    private String userName(int uid) {
        JSONObject user = mStore.find("users", "id", uid);
        return user == null ? "" : user.optString("userName");
    }
}
