package com.selrovik.recipe.data;

/**
 * The store header's goods delivered within the hour.
 */
public class OneHourGoods extends StoreSection {
}
