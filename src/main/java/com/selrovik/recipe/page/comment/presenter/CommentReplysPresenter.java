/*
 * Reuses the comment list and its input dialog for the replies to one comment. The adapter always
 * asks "comment.replies", whatever comment_url says. The dialog gets the reply title, and send
 * posts through ApiClient.replyComment instead of the comment-add API.
 */
package com.selrovik.recipe.page.comment.presenter;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.HopRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The replies to a comment (the entry URI's "comment_id"); the input at the bottom replies to it.
 */
public class CommentReplysPresenter extends CommentListPresenter {
    static final String COMMENT_REPLIES = "comment.replies";

    @Override
    protected String getAction() {
        return COMMENT_REPLIES;
    }

    @Override
    protected String getInputTitle() {
        return mView.getContext().getString(R.string.comment_reply_title);
    }

    @Override
    protected void send(Map<String, String> uriParams, String text, HopRequestApi.ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // A missing "comment_id" is sent as an empty string. The parameter names differ from the
        // parent's "type", "id" and "content".
        params.put("commentId", uriParams.containsKey("comment_id") ? uriParams.get("comment_id") : "");
        params.put("text", text);
        ApiClient.replyComment(mView.getContext(), params, callback);
    }
}
