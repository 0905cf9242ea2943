package com.selrovik.recipe.topic;

import android.view.View;

/**
 * A tap on the group's name: choose the group, loading the groups first when needed.
 */
class TopicTypeClickListener implements View.OnClickListener {
    private final PublishHtTopicActivity mActivity;

    TopicTypeClickListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (mActivity.hasTopicList()) {
            mActivity.showListDialog();
        } else {
            mActivity.loadTopics();
        }
    }
}
