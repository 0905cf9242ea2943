package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * One ingredient of a recipe: its name, amount and unit; on the shopping list also its category
 * (cateId -1: none).
 */
public class Stuff implements JsonInterface {
    private String stuffName;
    private String weight;
    public String unit;
    public String cate;
    public int cateId = -1;

    public String getStuffName() {
        return stuffName;
    }

    public void setStuffName(String stuffName) {
        this.stuffName = stuffName;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
