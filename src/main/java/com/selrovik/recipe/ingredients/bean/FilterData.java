package com.selrovik.recipe.ingredients.bean;

import java.io.Serializable;

/**
 * One tab of a list: its title, how many recipes it holds, and the filter expression (JSON) the
 * list sends to pick them.
 */
public class FilterData implements Serializable {
    public String title;
    public int cntRecipe;
    public String expr;
}
