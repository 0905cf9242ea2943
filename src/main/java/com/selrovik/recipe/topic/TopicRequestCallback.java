/*
 * Handles the response to loading topic groups: the progress dialog closes in every outcome, and a
 * successful response fills the screen's group list and opens the chooser.
 */
package com.selrovik.recipe.topic;

import android.app.ProgressDialog;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.data.HTTopicData;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The topic groups came: the user picks the one to publish in.
 */
class TopicRequestCallback extends RootActivity.ResultCallback {
    private final PublishHtTopicActivity mActivity;
    private final ProgressDialog mDialog;

    TopicRequestCallback(PublishHtTopicActivity activity, ProgressDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onResult(JSONObject result, int status) {
        mDialog.dismiss();
        if (status == 200 && result != null) {
            // The "dataset" array is copied into a new ArrayList on the screen; the chooser opens
            // only if hasTopicList accepts the result, otherwise nothing is shown.
            mActivity.topicDataList = new ArrayList<>(JsonUtil.jsonArrayStringToList(result.optString("dataset"), HTTopicData.class));
            if (mActivity.hasTopicList()) {
                mActivity.showListDialog();
            }
        }
    }

    @Override
    public void onCancelled(JSONObject result, int status) {
        mDialog.dismiss();
    }
}
