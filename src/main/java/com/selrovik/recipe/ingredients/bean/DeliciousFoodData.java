package com.selrovik.recipe.ingredients.bean;

/**
 * A recipe row of a list. status: 0 not published, 1 published (rated 1 to 5 by rate), 2 in
 * review, 3 refused.
 */
public class DeliciousFoodData {
    public String id;
    public String mid;
    public String title;
    public String desc;
    public String img;
    public String material;
    public String difficulty;
    public long ctime;
    public int favorite;
    public int favorited;
    public int status;
    public int rate;
    public int isVideo;
}
