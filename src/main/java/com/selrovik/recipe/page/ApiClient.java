package com.selrovik.recipe.page;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Page API requests of the favorites, rank, shine, data set and comment screens.
 */
public class ApiClient {
    static final String DATA_SET = "dataset.get";
    static final String RANK_TABS = "rank.tabs";
    static final String FAVORITE_DIR_SORT = "favorite.dir.sort";
    static final String FAVORITE_DIR_DELETE = "favorite.dir.delete";
    static final String FAVORITE_POSITION_UPDATE = "favorite.position.update";
    static final String FAVORITE_DELETE = "favorite.delete";
    static final String SHINE_DELETE = "shine.delete";
    static final String SHINE_ADD = "shine.add";
    static final String COMMENT_REPLY = "comment.reply";

    /**
     * The answer on the UI thread: the result, or the status and message of a failure (-1: no
     * answer).
     */
    public abstract static class ApiCallback extends HopRequestApi.ApiCallback {
    }

    public abstract static class RequestCallback {
        protected void onSuccess(JSONObject result) {
        }

        public void onFailure(int code, String message) {
        }
    }

    private static void request(Context context, String action, Map<String, String> params, HopRequestApi.ApiCallback callback) {
        HopRequestApi.request(context, action, params, callback);
    }

    /**
     * A data set ("id") with its items.
     */
    public static void requestDataSet(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, DATA_SET, params, callback);
    }

    /**
     * The tabs of a rank page; its "list" holds one group of tab items.
     */
    public static void requestRankTabs(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, RANK_TABS, params, callback);
    }

    /**
     * Moves folders: "dir_ids" and "poses", JSON arrays of the same length.
     */
    public static void sortFavoriteFolders(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, FAVORITE_DIR_SORT, params, callback);
    }

    public static void deleteFavoriteFolders(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, FAVORITE_DIR_DELETE, params, callback);
    }

    /**
     * Moves favorites in a folder: "dir_id", "favorite_ids" and "poses".
     */
    public static void updateFavoritePositions(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, FAVORITE_POSITION_UPDATE, params, callback);
    }

    public static void deleteFavorites(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, FAVORITE_DELETE, params, callback);
    }

    /**
     * Deletes shines: "ids", a JSON array of their mids.
     */
    public static void deleteShine(Context context, Map<String, String> params, final RequestCallback callback) {
        request(context, SHINE_DELETE, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Posts a shine to an event: "activeId", "text", "style" and "medias", a JSON array of
     * {uuid, type, url}.
     */
    public static void addShine(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, SHINE_ADD, params, callback);
    }

    /**
     * Replies to a comment: "commentId" and "text".
     */
    public static void replyComment(Context context, Map<String, String> params, HopRequestApi.ApiCallback callback) {
        request(context, COMMENT_REPLY, params, callback);
    }

    public static void sendReply(Context context, Map<String, String> params, ApiCallback callback) {
        replyComment(context, params, callback);
    }
}
