/*
 * Starts one publish per tap once a group is chosen.
 */
package com.selrovik.recipe.topic;

import android.view.View;

/**
 * Publishes the topic, unless it is on its way already.
 */
class PublishClickListener implements View.OnClickListener {
    private final PublishHtTopicActivity mActivity;

    PublishClickListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // A non-null dataChecker marks a publish already under way, which stops double taps.
        if (mActivity.dataChecker != null || mActivity.topicData == null) {
            return;
        }
        // Missing photos go first, because RequestTask's constructor takes its snapshot of the
        // photo paths.
        mActivity.removeMissingPhotos();
        mActivity.dataChecker = new DataChecker(mActivity);
        mActivity.requestTask = new RequestTask(mActivity);
        mActivity.requestTask.start();
    }
}
