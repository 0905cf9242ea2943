package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the top of a recipe shows: its video (when it has one, with its length in seconds) and
 * its pictures, the cover first.
 */
public class RecipeData implements JsonInterface, Serializable {
    public String id;
    public String title;
    public String cover;
    public String video;
    public int duration;
    public ArrayList<String> images = new ArrayList<String>();
}
