package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A topic a shared photo can be filed under; isSelect marks the one chosen.
 */
public class TopicData implements JsonInterface {
    private int Id;
    private String Title;
    private transient boolean select;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
