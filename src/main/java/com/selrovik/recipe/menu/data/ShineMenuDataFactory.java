/*
 * Maps a list item to a row layout by the uiType of its DataSetItemWrapper's data. The plain and
 * user variants of each shine item share one layout.
 */
package com.selrovik.recipe.menu.data;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.vms.DataSetItemWrapper;

/**
 * The layouts of the shine lists' rows, by their items' ui types.
 */
public class ShineMenuDataFactory implements CommonPopupWidget.ItemLayoutConfig {

    @Override
    public int getItemLayout(Object item) {
        // Anything that is not a wrapper, or that has no data, gets 0, meaning no layout of its
        // own.
        if (!(item instanceof DataSetItemWrapper) || ((DataSetItemWrapper) item).getData() == null) {
            return 0;
        }
        String uiType = ((DataSetItemWrapper) item).getData().uiType;
        // Comparing from the constant keeps a null uiType from throwing, and it just falls through
        // to 0. For example, "shineUserItem3" gives shine_item_3.
        if ("shineItem1".equals(uiType) || "shineUserItem1".equals(uiType)) {
            return R.layout.shine_item_1;
        } else if ("shineItem2".equals(uiType) || "shineUserItem2".equals(uiType)) {
            return R.layout.shine_item_2;
        } else if ("shineItem3".equals(uiType) || "shineUserItem3".equals(uiType)) {
            return R.layout.shine_item_3;
        } else if ("shineDateTip".equals(uiType)) {
            return R.layout.shine_date_tip;
        } else if ("shineHeader".equals(uiType)) {
            return R.layout.shine_header_item;
        }
        return 0;
    }
}
