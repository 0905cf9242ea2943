package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * Goods linked to a recipe: what the goods search shows of it, and whether it is ticked to be
 * published with the recipe.
 */
public class RecipeGoodsItemData implements JsonInterface {
    public int GoodsId;
    public String Title;
    public String CoverUrl;
    public String DealPrice;
    public String StoreTitle;
    public boolean IsChecked;
}
