package com.selrovik.recipe.topic;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action on the title moves on to the content.
 */
class TitleEditorActionListener implements TextView.OnEditorActionListener {
    private final PublishHtTopicActivity mActivity;

    TitleEditorActionListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        mActivity.contentEdit.requestFocus();
        return true;
    }
}
