package com.selrovik.recipe.page.article.bean;

import com.selrovik.common.util.JsonInterface;

/**
 * An article's head: its title, how many comments it has and the link to them.
 */
public class ArticleInfoBean implements JsonInterface {
    private String title;
    private int cntComment;
    private String commentUrl;

    public String getTitle() {
        return title;
    }

    public int getCntComment() {
        return cntComment;
    }

    public String getCommentUrl() {
        return commentUrl;
    }
}
