package com.selrovik.recipe.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page API's actions that the screens call by name; request runs any other action. A request
 * carries the signed-in user, is made for its screen and stopped with it.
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
    public static void request(Context context, String action, Map<String, String> params, ApiCallback callback) {
        Call call = new Call(context, callback);
        HashMap<String, String> form = RecipeApplication.instance.getRequestParams(context);
        if (params != null) {
            form.putAll(params);
        }
        TaskUtil.startTask(context instanceof Activity ? (Activity) context : null, null, TaskUtil.Type.commit,
                call.mTask, HopRequest.getUrl(action), form);
    }

    private static class Call extends HttpRequestListener {
        private final Context mContext;
        private final ApiCallback mCallback;
        private final HttpTask mTask;

        Call(Context context, ApiCallback callback) {
            mContext = context;
            mCallback = callback;
            mTask = new HttpTask().setHttpRequestListener(this);
        }

        @Override
        public void success(HttpJSONData data) {
            if (mCallback == null) {
                return;
            }
            if (data.getStatus() == 200) {
                mCallback.onSuccess(data.getResult());
            } else {
                failed(data.getStatus(), data.getResult().optString("errormsg"));
            }
        }

        @Override
        public void cancel(HttpJSONData data) {
            if (mCallback != null && !mTask.isCancelled()) {
                failed(-1, null);
            }
        }

        private void failed(int status, String message) {
            mCallback.onFailed(status, TextUtils.isEmpty(message) ? mContext.getString(R.string.page_request_failed) : message);
        }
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
