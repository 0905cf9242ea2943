package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * One choice of a list filter (a city, a hobby, an order state), and whether it is picked.
 */
public class HDFilterData implements JsonInterface {
    private String Id;
    private String Title;
    private boolean Select;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isSelect() {
        return Select;
    }

    public void setSelect(boolean select) {
        Select = select;
    }
}
