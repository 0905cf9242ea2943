package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

/**
 * A goods category (or a status a seller filters by): its id and name.
 */
public class GoodsTypeData implements JsonInterface, Serializable {
    private String Id;
    private String Name;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
