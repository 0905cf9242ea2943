package com.selrovik.recipe.topic;

import android.view.View;

import com.selrovik.recipe.tag.TagActivity;

/**
 * Opens the tag chooser with the tags chosen so far; they come back in onActivityResult.
 */
class TagEntryClickListener implements View.OnClickListener {
    static final int MAX_TAGS = 3;
    static final int REQUEST_TAGS = 20002;
    private final PublishHtTopicActivity mActivity;

    TagEntryClickListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        TagActivity.startForResult(mActivity, mActivity.tagItems, MAX_TAGS, REQUEST_TAGS);
    }
}
