package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * One of the user's albums in the album picker: its id, title, cover and number of recipes;
 * NoAlbum 1 marks the entry that stands for no album.
 */
public class CollectDetailData implements JsonInterface {
    private int Cid;
    private String Title;
    private String Cover;
    private int RecipeCount;
    private int NoAlbum;
    private transient boolean mEditable;

    public int getCid() {
        return Cid;
    }

    public String getTitle() {
        return Title;
    }

    public String getCover() {
        return Cover;
    }

    public int getRecipeCount() {
        return RecipeCount;
    }

    public int getNoAlbum() {
        return NoAlbum;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }
}
