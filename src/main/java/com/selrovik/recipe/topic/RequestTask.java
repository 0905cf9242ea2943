/*
 * Publishes a topic in two phases on the thread pool: each photo is uploaded alone to
 * Topic.uploadPhoto, the returned URLs are collected in order, and Topic.addTopic then gets the
 * form fields plus those URLs as the "imgs" JSON array. The form is read into the request
 * parameters in the constructor, so edits made after that are not sent. The shared DataChecker
 * follows the phases, and onPostExecute resets it before reporting the outcome.
 */
package com.selrovik.recipe.topic;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;

import org.json.JSONArray;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Uploads the topic's photos, then submits the topic; the screen closes once it is published.
 */
class RequestTask extends AsyncTask<Void, Void, HttpJSONData> {
    private final PublishHtTopicActivity mActivity;
    private final HashMap<String, String> mParams;
    private final java.util.List<String> mPaths;

    RequestTask(PublishHtTopicActivity activity) {
        mActivity = activity;
        mParams = RecipeApplication.instance.getRequestParams(activity);
        mParams.put("cateid", String.valueOf(activity.topicData.CateId));
        mParams.put("title", activity.titleEdit.getEditableText().toString().trim());
        mParams.put("content", activity.contentEdit.getEditableText().toString().trim());
        mParams.put("tags", JsonUtil.objectToJsonString(activity.tagItems));
        mParams.put("lat", String.valueOf(activity.locationControl.getLatitude()));
        mParams.put("lng", String.valueOf(activity.locationControl.getLongitude()));
        mParams.put("address", activity.locationControl.getAddress() == null ? "" : activity.locationControl.getAddress());
        mPaths = activity.getPhotoPaths();
    }

    void start() {
        // Marked before execution so the screen sees the upload phase from the moment the task
        // starts.
        mActivity.dataChecker.setUploading(true);
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected HttpJSONData doInBackground(Void... voids) {
        JSONArray images = new JSONArray();
        try {
            for (String path : mPaths) {
                byte[] body = BaseTask.upload(RecipeApplication.getApiUrl("Topic.uploadPhoto"), mParams, "pic", Collections.singletonList(path));
                HttpJSONData data = BaseTask.parse(new String(body, "UTF-8"));
                // The first failed upload ends the task with that response, so its error message
                // can be shown; the topic is not submitted.
                if (data == null || data.getStatus() != 200) {
                    return data;
                }
                images.put(data.getResult().optString("url"));
            }
        } catch (IOException e) {
            return null;
        }
        mActivity.dataChecker.setUploading(false);
        mActivity.dataChecker.setSubmitting(true);
        // Two uploaded photos become a JSON array of their two URLs; with no photos the value is
        // [].
        mParams.put("imgs", images.toString());
        return BaseTask.requestSync(RecipeApplication.getApiUrl("Topic.addTopic"), mParams);
    }

    @Override
    protected void onPostExecute(HttpJSONData data) {
        mActivity.resetCheckers();
        if (data != null && data.getStatus() == 200) {
            Toast.makeText(mActivity, R.string.publish_topic_success, Toast.LENGTH_SHORT).show();
            if (mActivity instanceof PublishTopicActivity) {
                ((PublishTopicActivity) mActivity).deleteDraft();
            }
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        } else {
            // optString yields an empty string for a missing field, so both null and empty fall
            // back to the generic failure text.
            String message = data == null ? null : data.getResult().optString("errormsg");
            Toast.makeText(mActivity, message == null || message.isEmpty() ? mActivity.getString(R.string.publish_topic_failed) : message,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
