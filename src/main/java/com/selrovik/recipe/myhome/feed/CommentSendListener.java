package com.selrovik.recipe.myhome.feed;

import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.data.CommentInfo;

/**
 * A comment written on the row's entry: once sent it shows under the entry.
 */
class CommentSendListener extends CommentInputLayout.SendCommentListener {
    private final FeedLayout mLayout;

    CommentSendListener(FeedLayout layout) {
        mLayout = layout;
    }

    @Override
    public void success(CommentInfo commentInfo) {
        if (mLayout.feedData != null) {
            mLayout.feedData.addComment(commentInfo);
            mLayout.bind(mLayout.feedData, true);
        }
    }
}
