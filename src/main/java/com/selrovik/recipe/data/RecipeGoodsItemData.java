package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A goods item tied to a recipe while it is written; IsChecked keeps whether the author keeps it.
 */
public class RecipeGoodsItemData implements JsonInterface {
    public int GoodsId;
    public String Title;
    public String CoverUrl;
    public String DealPrice;
    public boolean IsChecked;
}
