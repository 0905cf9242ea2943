package com.selrovik.recipe.category;

import com.selrovik.common.util.JsonInterface;

import java.util.List;

/**
 * A category tab of the album list: its name, its own tag id and the tags it offers.
 */
public class CollectCategoryItem implements JsonInterface {
    public String Name;
    public int TagId;
    public List<TagItem> TagList;
}
