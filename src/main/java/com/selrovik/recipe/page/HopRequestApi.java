package com.selrovik.recipe.page;

import android.content.Context;

import com.selrovik.recipe.HopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The page API's actions that the screens call by name; request runs any other action.
 */
public class HopRequestApi {
    static final String SAVE_EDIT_CONTENT = "common.edit.save";
    static final String USER_ZONE = "user.zone.get";
    static final String SESSION_READ = "msg.session.read";
    static final String ACTIVITY_PAGE = "activity.page.get";
    static final String ACTIVITY_TAGS = "activity.tags.get";

    /**
     * The answer of a request, on the UI thread: the result of a successful one, or the status
     * and message of a failed one (status -1: no answer).
     */
    public abstract static class ApiCallback {
        public void onSuccess(JSONObject result) {
        }

        public void onFailed(int code, String message) {
        }
    }

    /**
     * Runs the action (or a full URL) with the params; the callback may be null.
     */
    public static void request(Context context, String action, Map<String, String> params, final ApiCallback callback) {
        HopCall.send(context, action, params, new HopCall() {
            @Override
            void onAnswer(int status, JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (status == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(status, message(status, result));
                }
            }
        });
    }

    public static void request(Context context, HopRequest.HopRequestConfig config, Map<String, String> params, ApiCallback callback) {
        request(context, config.getAction(), params, callback);
    }

    /**
     * The modules of a page, by its "id".
     */
    public static void getPageData(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, HopRequest.HopRequestConfig.FRONT_PAGE_GET, params, callback);
    }

    public static void saveEditContent(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, SAVE_EDIT_CONTENT, params, callback);
    }

    /**
     * The header of a user's zone, by "suid".
     */
    public static void requestUserZone(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, USER_ZONE, params, callback);
    }

    /**
     * Marks a message session ("sessionId") as read.
     */
    public static void markSessionRead(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, SESSION_READ, params, callback);
    }

    public static void requestNotice(Context context, Map<String, String> params, ApiCallback callback) {
        markSessionRead(context, params, callback);
    }

    /**
     * An activity's page ("pageId"), by the activity's "id".
     */
    public static void getActivityPage(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, ACTIVITY_PAGE, params, callback);
    }

    public static void getActivityTags(Context context, Map<String, String> params, ApiCallback callback) {
        request(context, ACTIVITY_TAGS, params, callback);
    }
}
