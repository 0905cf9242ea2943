package com.selrovik.recipe.data;

/**
 * The store header's goods on special offer today.
 */
public class DailySpecialGoods extends StoreSection {
}
