package com.selrovik.recipe.page.data;

/**
 * Marks a page item that is shown on its own, in its own layout.
 */
public interface ShowableData {
}
