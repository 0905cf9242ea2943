/*
 * Holds one topic row read from JSON, exposed through getters only, with the images attached to
 * it.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic in a list: its title, text, author and attached pictures.
 */
public class TopicListItemData implements JsonInterface {
    private int Id;
    private String Title;
    private String Content;
    private int UserId;
    private String UserName;
    /**
     * Starts as an empty list rather than null. getImageList returns this list itself, so a caller
     * that changes it changes the item.
     */
    private List<AttachedImageItemData> ImageList = new ArrayList<AttachedImageItemData>();

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public List<AttachedImageItemData> getImageList() {
        return ImageList;
    }
}
