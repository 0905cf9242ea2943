package com.selrovik.recipe.db;

/**
 * Columns of the shopping list's stuffs: name and amount, category (cate_id -1 for none) and
 * whether it was bought (1) yet.
 */
public enum StuffColumn {
    name, weight, cate, cate_id, purchased
}
