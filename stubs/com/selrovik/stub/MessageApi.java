// Part of the API stand-in server: private messages and notices. Chat ("Message.getListByUid",
// "Message.sendMsg", "Message.clearOneMessageList"), reports ("Recipephoto.photoReport"), the old
// notice list ("Notice.getUserNotice", "Notice.clearNotice"), the message setting
// ("Setting.message") and the page API's conversations ("dialoglist"), a session's notices
// ("msg.notice.list") and marking a session read ("msg.session.read"); feedback to the app's staff
// ("FeedBack.getList", "FeedBack.add", "FeedBack.clear").
// Records: "feedbacks" {uid, content, ctime, reply (the staff's answer)}, "messages" {fromUid, toUid, content, ctime, read}, "notices" {uid, sessionId,
// sessionTitle, category, title, content, cover, url, ctime, read}, "reports" {uid, type, itemId,
// reason}, "stores" {uid}; a user's "msgSet". A private chat's session id is "chat-<uid>-<uid>"
// (the smaller first). The legacy calls name the device (uuid), whose session gives the user.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageApi {
    private final Store mStore;

    MessageApi(ApiServer server) {
        mStore = server.store;
        feedback(server);
        server.on("Message.getListByUid", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = me(request).getInt("id");
                int other = otherUser(request).getInt("id");
                JSONArray list = new JSONArray();
                for (JSONObject message : chat(me, other)) {
                    if (message.getInt("toUid") == me) {
                        message.put("read", true);
                    }
                    JSONObject writer = mStore.find("users", "id", message.getInt("fromUid"));
                    list.put(new JSONObject().put("UserId", String.valueOf(message.getInt("fromUid")))
                            .put("UserName", writer.optString("userName")).put("Avatar", writer.optString("avatar"))
                            .put("Msg", message.getString("content")).put("CreateTime", time(message.getLong("ctime"))));
                }
                JSONObject store = mStore.find("stores", "uid", other);
                return new JSONObject().put("dataset", list).put("total", list.length())
                        .put("storeid", store == null ? 0 : store.getInt("id"));
            }
        });
        server.on("Message.sendMsg", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = me(request).getInt("id");
                int other = otherUser(request).getInt("id");
                String content = request.get("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(400, "请输入内容");
                }
                if (other == me) {
                    throw new ApiServer.ApiError(400, "不能给自己发私信");
                }
                JSONObject receiver = mStore.find("users", "id", other);
                boolean followed = false;
                for (JSONObject follow : mStore.findAll("follows", "uid", other)) {
                    followed |= follow.optInt("followUid") == me;
                }
                if (receiver.optInt("msgSet") == 2 || (receiver.optInt("msgSet") == 1 && !followed)) {
                    throw new ApiServer.ApiError(403, "对方不接收私信");
                }
                mStore.insert("messages", new JSONObject().put("fromUid", me).put("toUid", other)
                        .put("content", content).put("ctime", System.currentTimeMillis()).put("read", false));
                return new JSONObject().put("errormsg", "发送成功");
            }
        });
        server.on("Message.clearOneMessageList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = PassportApi.currentUser(mStore, request).getInt("id");
                for (JSONObject message : chat(me, otherUser(request).getInt("id"))) {
                    mStore.remove("messages", message);
                }
                return new JSONObject().put("errormsg", "已清空");
            }
        });
        server.on("Recipephoto.photoReport", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = PassportApi.currentUser(mStore, request).getInt("id");
                mStore.insert("reports", new JSONObject().put("uid", me).put("type", request.require("type"))
                        .put("itemId", request.require("id")).put("reason", request.get("reason", "")));
                return new JSONObject();
            }
        });
        server.on("Notice.getUserNotice", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> rows = notices(me(request).getInt("id"), "category", request.get("category", ""));
                JSONArray list = new JSONArray();
                for (JSONObject notice : slice(rows, request)) {
                    list.put(new JSONObject().put("Id", String.valueOf(notice.getInt("id")))
                            .put("Content", notice.optString("content")).put("Url", notice.optString("url"))
                            .put("CreateTime", time(notice.optLong("ctime"))).put("Status", notice.optBoolean("read") ? 1 : 0));
                    notice.put("read", true);
                }
                return new JSONObject().put("dataset", list).put("total", rows.size());
            }
        });
        server.on("Notice.clearNotice", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = PassportApi.currentUser(mStore, request).getInt("id");
                String id = request.get("id", "0");
                for (JSONObject notice : notices(me, "category", request.get("category", ""))) {
                    if ("0".equals(id) || id.equals(String.valueOf(notice.getInt("id")))) {
                        mStore.remove("notices", notice);
                    }
                }
                return new JSONObject().put("errormsg", "已清空");
            }
        });
        server.on("Setting.message", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                if ("set".equals(request.get("type"))) {
                    int value = request.getInt("msg", -1);
                    if (value < 0 || value > 2) {
                        throw new ApiServer.ApiError(400, "设置无效");
                    }
                    user.put("msgSet", value);
                }
                return new JSONObject().put("msgSet", user.optInt("msgSet"));
            }
        });
        server.on("dialoglist", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> dialogs = dialogs(me(request).getInt("id"));
                return new JSONObject().put("dataset", Store.page(dialogs, request.getInt("offset", 0), request.getInt("limit", 0)))
                        .put("total", dialogs.size());
            }
        });
        server.on("msg.notice.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> rows = notices(me(request).getInt("id"), "sessionId", request.require("sessionId"));
                JSONArray list = new JSONArray();
                for (JSONObject notice : slice(rows, request)) {
                    list.put(new JSONObject().put("id", notice.getInt("id")).put("sessionId", notice.getString("sessionId"))
                            .put("title", notice.optString("title")).put("content", notice.optString("content"))
                            .put("cover", notice.optString("cover")).put("ctime", notice.optLong("ctime"))
                            .put("isRead", notice.optBoolean("read") ? 1 : 0));
                }
                return new JSONObject().put("dataset", list).put("total", rows.size());
            }
        });
        server.on("msg.session.read", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = me(request).getInt("id");
                String sessionId = request.require("sessionId");
                for (JSONObject notice : notices(me, "sessionId", sessionId)) {
                    notice.put("read", true);
                }
                for (JSONObject message : mStore.findAll("messages", "toUid", me)) {
                    if (sessionId.equals(chatSession(me, message.getInt("fromUid")))) {
                        message.put("read", true);
                    }
                }
                return new JSONObject();
            }
        });
    }

    /** The signed-in user: by sign and uid, else by the last session opened on the device. */
    private JSONObject me(Request request) {
        if (request.get("sign") != null || request.get("usersign") != null) {
            return PassportApi.currentUser(mStore, request);
        }
        List<JSONObject> sessions = mStore.findAll("sessions", "uuid", request.get("uuid", ""));
        if (request.get("uuid", "").isEmpty() || sessions.isEmpty()) {
            throw new ApiServer.ApiError(403, "请先登录");
        }
        return mStore.find("users", "id", sessions.get(sessions.size() - 1).optInt("uid"));
    }

    private JSONObject otherUser(Request request) {
        JSONObject user = mStore.find("users", "id", request.require("userid"));
        if (user == null) {
            throw new ApiServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    /** The page of rows that offset and limit ask for; a limit of 0 means all. */
    private static List<JSONObject> slice(List<JSONObject> rows, Request request) {
        int offset = Math.min(rows.size(), Math.max(0, request.getInt("offset", 0)));
        int limit = request.getInt("limit", 0);
        return rows.subList(offset, limit <= 0 ? rows.size() : Math.min(rows.size(), offset + limit));
    }

    private static String chatSession(int a, int b) {
        return "chat-" + Math.min(a, b) + "-" + Math.max(a, b);
    }

    private void feedback(ApiServer server) {
        server.on("FeedBack.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject me = me(request);
                JSONArray list = new JSONArray();
                for (JSONObject feedback : mStore.findAll("feedbacks", "uid", me.getInt("id"))) {
                    list.put(new JSONObject().put("UserId", String.valueOf(me.getInt("id"))).put("UserName", me.optString("userName"))
                            .put("Msg", feedback.getString("content")).put("CreateTime", time(feedback.getLong("ctime"))));
                    if (feedback.has("reply")) {
                        list.put(new JSONObject().put("UserId", "0").put("UserName", "客服").put("Msg", feedback.getString("reply"))
                                .put("CreateTime", time(feedback.getLong("ctime"))));
                    }
                }
                return new JSONObject().put("dataset", list).put("total", list.length());
            }
        });
        server.on("FeedBack.add", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int me = me(request).getInt("id");
                String content = request.get("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(400, "请输入内容");
                }
                mStore.insert("feedbacks", new JSONObject().put("uid", me).put("content", content).put("ctime", System.currentTimeMillis()));
                return new JSONObject();
            }
        });
        server.on("FeedBack.clear", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                for (JSONObject feedback : mStore.findAll("feedbacks", "uid", me(request).getInt("id"))) {
                    mStore.remove("feedbacks", feedback);
                }
                return new JSONObject();
            }
        });
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** The messages between the two users, oldest first. */
    private List<JSONObject> chat(int me, int other) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject message : mStore.all("messages")) {
            int from = message.optInt("fromUid");
            int to = message.optInt("toUid");
            if ((from == me && to == other) || (from == other && to == me)) {
                found.add(message);
            }
        }
        return found;
    }

    /** The user's notices whose field has the value (all of them for an empty value), newest first. */
    private List<JSONObject> notices(int uid, String field, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject notice : mStore.findAll("notices", "uid", uid)) {
            if (value.isEmpty() || value.equals(notice.optString(field))) {
                found.add(notice);
            }
        }
        Collections.reverse(found);
        return found;
    }

    /** The user's conversations, the latest first: one per chat partner and one per notice session. */
    private List<JSONObject> dialogs(int me) throws JSONException {
        Map<String, JSONObject> dialogs = new LinkedHashMap<String, JSONObject>();
        for (JSONObject message : mStore.all("messages")) {
            int from = message.optInt("fromUid");
            int to = message.optInt("toUid");
            if (from != me && to != me) {
                continue;
            }
            JSONObject other = mStore.find("users", "id", from == me ? to : from);
            JSONObject dialog = dialog(dialogs, chatSession(from, to), 0, other.optString("userName"),
                    other.optString("avatar"), message.getString("content"), message.getLong("ctime"), to == me && !message.optBoolean("read"));
            dialog.put("uid", String.valueOf(other.getInt("id"))).put("session", new JSONObject().put("users",
                    new JSONArray().put(new JSONObject().put("id", other.getInt("id")).put("nickname", other.optString("userName")))));
        }
        for (JSONObject notice : mStore.findAll("notices", "uid", me)) {
            if (!notice.optString("sessionId").isEmpty()) {
                dialog(dialogs, notice.getString("sessionId"), 1, notice.optString("sessionTitle", "通知"), notice.optString("cover"),
                        notice.optString("title"), notice.optLong("ctime"), !notice.optBoolean("read"));
            }
        }
        List<JSONObject> list = new ArrayList<JSONObject>(dialogs.values());
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("lastMsgTime"), a.optLong("lastMsgTime"));
            }
        });
        return list;
    }

    private static JSONObject dialog(Map<String, JSONObject> dialogs, String sessionId, int sys, String title, String cover,
                                     String last, long time, boolean unread) throws JSONException {
        JSONObject dialog = dialogs.get(sessionId);
        if (dialog == null) {
            dialog = new JSONObject().put("sessionId", sessionId).put("sys", sys).put("title", title).put("unreadMsgCount", 0);
            dialogs.put(sessionId, dialog);
        }
        if (time >= dialog.optLong("lastMsgTime")) {
            dialog.put("lastMsgTime", time).put("cover", cover).put("lastMsg", new JSONObject().put("title", last).put("ctime", time));
        }
        if (unread) {
            dialog.put("unreadMsgCount", dialog.getInt("unreadMsgCount") + 1);
        }
        return dialog;
    }
}
