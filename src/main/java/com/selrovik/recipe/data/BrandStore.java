package com.selrovik.recipe.data;

/**
 * The brand store the store's header shows.
 */
public class BrandStore extends StoreSection {
    public int StoreId;
}
