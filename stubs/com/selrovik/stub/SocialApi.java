// Part of the API stand-in server: what users do to items: likes ("Digg.digg"), comments
// ("Comment.addComment"), favorites ("Favorite.add", "Favorite.del", "Favorite.isFav"), shares
// to Weibo with the user's text ("Share.share", "Invite.inviteWeiboUser") and the daily check-in
// ("Account.checkIn"); and the app's own ad slots ("Ad.getAllAd").
// Records: "diggs" {uid, type, itemId}, "comments" {uid, type, itemId, content, rcid, atUid,
// createTime}, "favorites" {uid, type, itemId}, "shares" {uid, type, itemId, siteId, content},
// "checkins" {uid, day}, "ads" {pos, Title, ImageUrl, Url, Html}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SocialApi {
    private final Store mStore;

    SocialApi(ApiServer server) {
        mStore = server.store;
        server.on("Digg.digg", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String type = request.require("type");
                String itemId = request.require("id");
                boolean digg = !"0".equals(request.get("digg", "1"));
                JSONObject row = find("diggs", uid, type, itemId);
                if (digg && row == null) {
                    mStore.insert("diggs", new JSONObject().put("uid", uid).put("type", type).put("itemId", itemId));
                } else if (!digg && row != null) {
                    mStore.remove("diggs", row);
                }
                int count = 0;
                for (JSONObject d : mStore.findAll("diggs", "itemId", itemId)) {
                    if (type.equals(d.optString("type"))) {
                        count++;
                    }
                }
                return new JSONObject().put("digg", digg ? 1 : 0).put("count", count).put("message", "");
            }
        });
        server.on("Comment.addComment", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                String content = request.get("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(400, "评论内容不能为空");
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
                JSONObject comment = mStore.insert("comments", new JSONObject().put("uid", user.getInt("id"))
                        .put("type", request.require("type")).put("itemId", request.require("id"))
                        .put("content", content).put("rcid", request.get("rcid", "")).put("atUid", request.get("atuid", ""))
                        .put("createTime", time));
                return new JSONObject().put("Cid", String.valueOf(comment.getInt("id"))).put("CreateTime", time)
                        .put("ImageUrl", "").put("ImageSmallUrl", "");
            }
        });
        server.on("Favorite.add", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String type = request.require("type");
                String itemId = request.require("id");
                if (find("favorites", uid, type, itemId) == null) {
                    mStore.insert("favorites", new JSONObject().put("uid", uid).put("type", type).put("itemId", itemId));
                }
                return new JSONObject();
            }
        });
        server.on("Favorite.del", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONObject row = request.get("fid") != null ? mStore.find("favorites", "id", request.get("fid"))
                        : find("favorites", uid, request.require("type"), request.require("id"));
                if (row == null || row.getInt("uid") != uid) {
                    throw new ApiServer.ApiError(404, "没有这个收藏");
                }
                mStore.remove("favorites", row);
                return new JSONObject();
            }
        });
        server.on("Favorite.isFav", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String type = request.require("type");
                JSONArray states = new JSONArray();
                for (String itemId : request.require("ids").split(",")) {
                    states.put(String.valueOf(find("favorites", uid, type, itemId.trim()) != null));
                }
                return new JSONObject().put("list", states);
            }
        });
        ApiServer.Handler share = new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String content = request.get("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(400, "分享内容不能为空");
                }
                mStore.insert("shares", new JSONObject().put("uid", uid).put("type", request.get("type", ""))
                        .put("itemId", request.get("itemid", "")).put("siteId", request.require("siteid")).put("content", content));
                return new JSONObject();
            }
        };
        server.on("Share.share", share);
        server.on("Invite.inviteWeiboUser", share);
        server.on("Account.checkIn", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                List<JSONObject> checkins = mStore.findAll("checkins", "uid", uid);
                for (JSONObject row : checkins) {
                    if (day.equals(row.optString("day"))) {
                        throw new ApiServer.ApiError(409, "今天已经签到过了");
                    }
                }
                mStore.insert("checkins", new JSONObject().put("uid", uid).put("day", day));
                return new JSONObject().put("days", checkins.size() + 1);
            }
        });
        server.on("Ad.getAllAd", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONArray list = new JSONArray();
                for (JSONObject ad : mStore.findAll("ads", "pos", request.require("pos"))) {
                    list.put(ad);
                }
                return new JSONObject().put("list", list);
            }
        });
    }

    private JSONObject find(String table, int uid, String type, String itemId) {
        for (JSONObject row : mStore.findAll(table, "uid", uid)) {
            if (type.equals(row.optString("type")) && itemId.equals(row.optString("itemId"))) {
                return row;
            }
        }
        return null;
    }
}
