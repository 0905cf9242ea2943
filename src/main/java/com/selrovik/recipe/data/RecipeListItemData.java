/*
 * Holds one recipe row read from JSON, with read-only getters for the row's fields. The only state
 * that screens can change is the checked flag. equals and hashCode rely on RecipeId alone, so sets
 * and list lookups treat two rows as one recipe whatever their other fields hold.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A recipe in a list (search results, favorites, an album being edited). Two items are equal
 * when they are the same recipe.
 */
public class RecipeListItemData implements JsonInterface {
    private int RecipeId;
    private String Title;
    private String Name;
    private String Cover;
    private String ImageUrl;
    private String Url;
    private String Collection;
    private String Stuff;
    private String UserName;
    private String UpdateTime;
    private int ImageCount;
    private int CommentCount;
    private int Star;
    /**
     * Marked transient and changed only through setChecked; it is a selection flag, and equals and
     * hashCode ignore it.
     */
    private transient boolean mChecked;

    public int getRecipeId() {
        return RecipeId;
    }

    public String getTitle() {
        return Title;
    }

    public String getName() {
        return Name;
    }

    public String getCover() {
        return Cover;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getUrl() {
        return Url;
    }

    public String getCollection() {
        return Collection;
    }

    public String getStuff() {
        return Stuff;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public int getImageCount() {
        return ImageCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public int getStar() {
        return Star;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only RecipeId, so two rows with different titles or checked states are equal.
        // instanceof also makes the method return false for null.
        return o instanceof RecipeListItemData && ((RecipeListItemData) o).RecipeId == RecipeId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashCode consistent with equals: rows with the same
        // id get the same hash.
        return RecipeId;
    }
}
