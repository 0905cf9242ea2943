package com.selrovik.recipe.menu.listener;

import com.selrovik.recipe.menu.data.MenuDetailData;

/**
 * Told when a menu's page has its menu.
 */
public interface MenuListener {
    void onMenuLoaded(MenuDetailData menu);
}
