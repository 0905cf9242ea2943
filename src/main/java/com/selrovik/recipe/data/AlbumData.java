/*
 * Holds an album's fields as JSON parsing fills them, with one getter for each field.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * An album (a user's collection of recipes) in a list.
 */
public class AlbumData implements JsonInterface {
    private int Id;
    private String Title;
    private String Intro;
    private String Cover;
    private String Url;
    /**
     * Recipes and RecipeCount are separate fields with separate getters; nothing here links the
     * two.
     */
    private int Recipes;
    private int RecipeCount;
    private int LikeCount;
    private int ViewCount;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getIntro() {
        return Intro;
    }

    public String getCover() {
        return Cover;
    }

    public String getUrl() {
        return Url;
    }

    public int getRecipes() {
        return Recipes;
    }

    public int getRecipeCount() {
        return RecipeCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public int getViewCount() {
        return ViewCount;
    }
}
