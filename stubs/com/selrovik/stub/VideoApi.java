// Part of the API stand-in server: videos. Where a video plays ("Video.getInfo": a recipe's video by
// "rid", a plain video by "vid"), a plain video's detail with its comments ("Video.getCommentList"),
// and the comments on any item by type and id ("Comment.getList", newest first).
// Records: "recipes" {..., Video {Url, Steps [{Point}]}} (RecipeApi), "videos" {userId, Title, Cover,
// Url, PlayCount, Reward {IsOpen}} (FriendsApi), "comments" (SocialApi; a video's are of type "2"),
// "diggs" (type "3": a video), "rewards" {itemId, uid}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Registers three handlers on the given server that answer video requests from the in-memory
 * store. "Video.getInfo" returns the playback URL and steps of a recipe's video when "rid" is
 * given; otherwise it returns those of a plain video and raises that video's PlayCount in the
 * stored record. The two comment handlers page RecipeApi's comment list by offset and limit. The
 * first page of "Video.getCommentList" also carries the video's info: its diggs, rewards and
 * author as the viewer sees them.
 */
public class VideoApi {
    private static final String VIDEO_COMMENT_TYPE = "2";
    private static final String VIDEO_DIGG_TYPE = "3";

    private final Store mStore;
    private final RecipeApi mRecipes;

    VideoApi(ApiServer server, RecipeApi recipes) {
        mStore = server.store;
        mRecipes = recipes;
        server.on("Video.getInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                if (request.get("rid") != null) {
                    JSONObject recipe = mStore.find("recipes", "id", request.get("rid"));
                    JSONObject video = recipe == null ? null : recipe.optJSONObject("Video");
                    if (video == null) {
                        throw new ApiServer.ApiError(404, "视频不存在");
                    }
                    return new JSONObject().put("Url", video.optString("Url"))
                            .put("Steps", video.optJSONArray("Steps") == null ? new JSONArray() : video.optJSONArray("Steps"));
                }
                JSONObject video = video(request.require("vid"));
                video.put("PlayCount", video.optInt("PlayCount") + 1);
                return new JSONObject().put("Url", video.optString("Url")).put("Steps", new JSONArray());
            }
        });
        server.on("Video.getCommentList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject video = video(request.require("vid"));
                JSONObject answer = comments(request, VIDEO_COMMENT_TYPE, request.get("vid"), video.optInt("userId"));
                if (request.getInt("offset", 0) == 0) {
                    answer.put("info", info(video, mRecipes.viewer(request)));
                }
                return answer;
            }
        });
        server.on("Comment.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String type = request.require("type");
                String id = request.require("id");
                JSONObject recipe = "0".equals(type) ? mStore.find("recipes", "id", id) : null;
                return comments(request, type, id, recipe == null ? 0 : recipe.optInt("userId"));
            }
        });
    }

    private JSONObject video(String vid) {
        JSONObject video = mStore.find("videos", "id", vid);
        if (video == null) {
            throw new ApiServer.ApiError(404, "视频不存在");
        }
        return video;
    }

    private JSONObject comments(Request request, String type, String id, int authorId) throws JSONException {
        List<JSONObject> all = mRecipes.comments(type, id);
        JSONArray page = Store.page(all, request.getInt("offset", 0), request.getInt("limit", 0));
        JSONArray list = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            list.put(mRecipes.commentInfo(page.getJSONObject(i), authorId));
        }
        return new JSONObject().put("dataset", list).put("total", all.size());
    }

    /** A video in the app's VideoInfoV5 shape, as the viewer sees it. */
    private JSONObject info(JSONObject video, JSONObject viewer) throws JSONException {
        String vid = String.valueOf(video.getInt("id"));
        int diggs = 0;
        boolean digged = false;
        for (JSONObject digg : mStore.findAll("diggs", "itemId", vid)) {
            if (VIDEO_DIGG_TYPE.equals(digg.optString("type"))) {
                diggs++;
                digged |= viewer != null && digg.optInt("uid") == viewer.getInt("id");
            }
        }
        JSONObject author = mStore.find("users", "id", video.optInt("userId"));
        JSONObject reward = video.optJSONObject("Reward");
        JSONArray rewardUsers = new JSONArray();
        List<JSONObject> rewards = mStore.findAll("rewards", "itemId", vid);
        for (JSONObject row : rewards) {
            JSONObject user = mStore.find("users", "id", row.optInt("uid"));
            if (user != null) {
                rewardUsers.put(PassportApi.userInfo(mStore, user));
            }
        }
        return new JSONObject().put("VideoId", vid).put("Title", video.optString("Title")).put("Cover", video.optString("Cover"))
                .put("Url", video.optString("Url")).put("PlayCount", video.optInt("PlayCount")).put("DiggCount", diggs)
                .put("IsDigg", digged ? 1 : 0).put("CommentCount", mRecipes.comments(VIDEO_COMMENT_TYPE, vid).size())
                .put("UserInfo", author == null ? null : PassportApi.userInfo(mStore, author)
                        .put("relation", viewer == null ? 0 : mRecipes.relation(viewer.getInt("id"), author.getInt("id"))))
                .put("Reward", new JSONObject().put("IsOpen", reward == null ? 0 : reward.optInt("IsOpen"))
                        .put("Count", rewards.size()).put("Users", rewardUsers));
    }
}
