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

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the page API, made for a screen and stopped with it; its answer comes on the UI
 * thread to onAnswer, with NO_ANSWER as the status when the server could not be reached.
 */
abstract class HopCall extends HttpRequestListener {
    static final int NO_ANSWER = -1;

    private Context mContext;
    private HttpTask mTask;

    static void send(Context context, String action, Map<String, String> params, HopCall call) {
        call.mContext = context;
        call.mTask = new HttpTask().setHttpRequestListener(call);
        HashMap<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        TaskUtil.startTask(context instanceof Activity ? (Activity) context : null, null, TaskUtil.Type.commit,
                call.mTask, HopRequest.getUrl(action), form);
    }

    @Override
    public void success(HttpJSONData data) {
        onAnswer(data.getStatus(), data.getResult());
    }

    @Override
    public void cancel(HttpJSONData data) {
        if (!mTask.isCancelled()) {
            onAnswer(NO_ANSWER, new JSONObject());
        }
    }

    /**
     * The server's message for a failed answer.
     */
    String message(int status, JSONObject result) {
        String message = result == null ? null : result.optString("errormsg");
        if (TextUtils.isEmpty(message) && mContext != null) {
            message = mContext.getString(R.string.page_request_failed);
        }
        return message;
    }

    abstract void onAnswer(int status, JSONObject result);
}
