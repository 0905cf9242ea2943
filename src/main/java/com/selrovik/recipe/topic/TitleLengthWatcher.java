/*
 * Plugs a toast into LengthLimitTextWatcher's over-limit hook for the topic title.
 */
package com.selrovik.recipe.topic;

import android.widget.EditText;
import android.widget.Toast;

import com.selrovik.recipe.R;
import com.selrovik.recipe.watcher.LengthLimitTextWatcher;

/**
 * Cuts the title to its longest and says so.
 */
class TitleLengthWatcher extends LengthLimitTextWatcher {
    private final PublishHtTopicActivity mActivity;

    TitleLengthWatcher(PublishHtTopicActivity activity, EditText editText, int maxLength) {
        super(editText, maxLength);
        mActivity = activity;
    }

    @Override
    protected void onOverLimit(int maxLength) {
        // The limit is formatted into the message, so a maxLength of 30 reads as 30 in the toast.
        Toast.makeText(mActivity, mActivity.getString(R.string.topic_title_too_long, maxLength), Toast.LENGTH_SHORT).show();
    }
}
