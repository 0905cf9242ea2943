/*
 * A plain holder for category data read as JSON, exposing the name, icon and tag list through
 * getters. Tags starts as an empty list rather than null.
 */
package com.selrovik.recipe.category;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A recipe category: its name, icon and tags.
 */
public class CategoryItem implements JsonInterface {
    private String Id;
    private String Name;
    private String Icon;
    private List<TagItem> Tags = new ArrayList<TagItem>();

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public List<TagItem> getTags() {
        return Tags;
    }
}
