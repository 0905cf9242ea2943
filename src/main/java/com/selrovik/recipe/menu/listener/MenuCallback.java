package com.selrovik.recipe.menu.listener;

/**
 * What a menu's screen tells its page: the menu was changed elsewhere and is to be shown again.
 */
public interface MenuCallback {
    void onMenuChanged();
}
