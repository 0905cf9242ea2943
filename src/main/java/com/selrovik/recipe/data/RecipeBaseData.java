package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;

/**
 * What the server offers when a recipe is written: the ingredient units, the cook times (a
 * recipe's cook time is an index into them) and the page with the publishing rules.
 */
public class RecipeBaseData implements JsonInterface {
    public ArrayList<String> suffix = new ArrayList<String>();
    public ArrayList<String> cooktime = new ArrayList<String>();
    public String rule;
}
