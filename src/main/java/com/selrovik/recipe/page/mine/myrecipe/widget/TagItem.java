package com.selrovik.recipe.page.mine.myrecipe.widget;

/**
 * A tag shown in a FlowTagLayout: its name.
 */
public class TagItem {
    private final String mName;

    public TagItem(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
