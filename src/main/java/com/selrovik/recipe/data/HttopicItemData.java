package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A topic (a community post) in a topic list: its author, text, first picture, comment count and
 * times, and the URL that opens it.
 */
public class HttopicItemData implements JsonInterface {
    private String Title;
    private String Content;
    private String Url;
    private String ImgUrl;
    private String UserName;
    private String Avatar;
    private int CommentCount;
    private String CreateTime;
    private String LastPostTime;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getUrl() {
        return Url;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getLastPostTime() {
        return LastPostTime;
    }
}
