package com.selrovik.recipe.myhome.feed;

import com.selrovik.recipe.comment.CommentListener;

import org.json.JSONObject;

/**
 * A reply written in one of the row's comments: the row is drawn again once it is sent.
 */
class CommentCallback extends CommentListener {
    private final FeedLayout mLayout;

    CommentCallback(FeedLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onResult(JSONObject result, int status) {
        if (status == 200 && mLayout.feedData != null) {
            mLayout.bind(mLayout.feedData, true);
        }
    }
}
