package com.selrovik.recipe.page.favorite.data;

/**
 * A row of the favorites that can be selected, deleted and moved in edit mode.
 */
public interface EditableItem {
}
