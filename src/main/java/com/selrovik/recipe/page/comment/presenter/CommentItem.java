package com.selrovik.recipe.page.comment.presenter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.shine.data.CommentData;

import org.json.JSONObject;

/**
 * A comment of a comment page, shown as a comment row: its author, text, replies and a reply
 * button.
 */
public class CommentItem extends PageListItem {
    private CommentData mComment;

    @Override
    protected void onParse(JSONObject json) {
        mComment = JsonUtil.jsonStringToObject(json.toString(), CommentData.class);
    }

    @Override
    public void onBindView(View view, int position) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        if (mComment != null) {
            mComment.showData(view, position, false);
        }
    }
}
