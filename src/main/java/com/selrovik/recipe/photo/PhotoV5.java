package com.selrovik.recipe.photo;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A dish photo someone shared: its pictures, text, author and counts. Two are equal when they have
 * the same Id.
 */
public class PhotoV5 implements JsonInterface, Serializable {

    public static class Image implements JsonInterface, Serializable {
        public String Url;
    }

    public int Id;
    public int UserId;
    public String UserName;
    public String Intro;
    public String FormatTime;
    public int CommentCount;
    public ArrayList<Image> Images = new ArrayList<Image>();

    /**
     * The first picture's URL, or null.
     */
    public String getImageUrl() {
        return Images != null && !Images.isEmpty() ? Images.get(0).Url : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoV5 && ((PhotoV5) o).Id == Id;
    }

    @Override
    public int hashCode() {
        return Id;
    }
}
