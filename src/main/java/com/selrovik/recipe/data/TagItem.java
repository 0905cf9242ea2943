package com.selrovik.recipe.data;

import com.selrovik.common.util.NoProguard;

/**
 * A tag of the discover feed's tag grid: its id, title and icon.
 */
public class TagItem implements NoProguard {
    private int Id;
    private String Title;
    private String Icon;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getIcon() {
        return Icon;
    }
}
