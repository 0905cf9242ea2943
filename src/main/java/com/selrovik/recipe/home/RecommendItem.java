/*
 * Holds one recommended card's values, with getters for all and setters for all but the url and
 * the tags. RecommendLayout reads it to fill a card and, after a like or unlike succeeds, changes
 * ILike and LikeCount through the setters so the card can be redrawn.
 */
package com.selrovik.recipe.home;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.category.TagItem;

import java.util.ArrayList;

/**
 * A recommended recipe (or goods) card: cover, title, author, likes and tags.
 */
public class RecommendItem implements JsonInterface {
    private int RecipeId;
    private String Title;
    private String Cover;
    private String Url;
    private String UserName;
    private int LikeCount;
    /**
     * True when the current user has liked the item; RecommendLayout picks DIGG or UNDIGG from it.
     */
    private boolean ILike;
    /**
     * An int, not a boolean: RecommendLayout shows the video mark only when it is exactly 1.
     */
    private int HasVideo;
    /**
     * May be null; getTags returns this list itself, not a copy.
     */
    private ArrayList<TagItem> Tags;

    public int getRecipeId() {
        return RecipeId;
    }

    public void setRecipeId(int recipeId) {
        RecipeId = recipeId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getUrl() {
        return Url;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public boolean isILike() {
        return ILike;
    }

    public void setILike(boolean iLike) {
        ILike = iLike;
    }

    public int getHasVideo() {
        return HasVideo;
    }

    public void setHasVideo(int hasVideo) {
        HasVideo = hasVideo;
    }

    public ArrayList<TagItem> getTags() {
        return Tags;
    }
}
