package com.selrovik.recipe.db;

/**
 * Columns of the recipes the shopping list's stuffs are for.
 */
public enum RecipeToStuffColumn {
    recipe_id, recipe_name
}
