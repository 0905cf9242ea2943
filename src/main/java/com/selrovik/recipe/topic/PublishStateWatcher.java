package com.selrovik.recipe.topic;

import android.text.Editable;

import com.selrovik.recipe.watcher.SimpleTextWatcher;

/**
 * Each edit of the title or content may enable or disable publishing.
 */
class PublishStateWatcher extends SimpleTextWatcher {
    private final PublishHtTopicActivity mActivity;

    PublishStateWatcher(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        mActivity.updatePublishButton();
    }
}
