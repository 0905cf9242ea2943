package com.selrovik.recipe.page.comment.view;

import android.content.Context;

import com.selrovik.recipe.page.comment.bean.MsgCommentBean;
import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * A page of comments with an input at its bottom.
 */
public interface CommentView extends DataView {
    Context getContext();

    void setCommentData(MsgCommentBean bean);

    void setDraftText(String inputText);

    void loadViewData();
}
