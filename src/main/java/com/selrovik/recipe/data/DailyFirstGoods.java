package com.selrovik.recipe.data;

/**
 * The store header's goods new today.
 */
public class DailyFirstGoods extends StoreSection {
}
