package com.selrovik.recipe.page.comment.bean;

import com.selrovik.common.util.JsonInterface;

/**
 * The head of a comment list: how many comments there are and the input's hint.
 */
public class MsgCommentBean implements JsonInterface {
    private int total;
    private String hint;

    public int getTotal() {
        return total;
    }

    public String getHint() {
        return hint;
    }
}
