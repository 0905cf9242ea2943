package com.selrovik.recipe.page.complete.data;

/**
 * What a text is typed for: it picks the input screen's title.
 */
public enum CompleteInputType {
    publish_title("菜谱名称"),
    publish_stuff("食材"),
    publish_tags("标签");

    public final String title;

    CompleteInputType(String title) {
        this.title = title;
    }
}
