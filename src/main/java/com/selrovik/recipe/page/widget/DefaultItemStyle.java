package com.selrovik.recipe.page.widget;

/**
 * The row layouts of the page items as their kinds give them (UiTypeUtil).
 */
public class DefaultItemStyle implements CommonPopupWidget.ItemLayoutConfig {
    @Override
    public int getItemLayout(Object item) {
        return 0;
    }
}
