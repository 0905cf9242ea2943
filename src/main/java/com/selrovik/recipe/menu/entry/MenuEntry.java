package com.selrovik.recipe.menu.entry;

import com.selrovik.recipe.page.widget.CommonPopupWidget;

/**
 * The rows of a recipe list are the list's own (its onCreateItemView): no layout of its own.
 */
public class MenuEntry implements CommonPopupWidget.ItemLayoutConfig {
    @Override
    public int getItemLayout(Object item) {
        return 0;
    }
}
