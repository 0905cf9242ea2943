package com.selrovik.recipe.data;

/**
 * Goods of the store header's foodie favorites.
 */
public class FoodieFavoriteGoods extends StoreSection {
    public int GoodsId;
}
