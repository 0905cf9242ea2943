package com.selrovik.recipe.menu.listener;

/**
 * Told how many comments a menu has.
 */
public interface TotalCountChangedListener {
    void onTotalCountChanged(int totalCount);
}
