/*
 * Lays out tool items as child views of the ll_root container, choosing each child's layout from
 * the item's class through UiTypeUtil.
 */
package com.selrovik.recipe.ui.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.ListData;
import com.selrovik.recipe.page.data.ListItemData;

import java.util.List;

public class ToolsData extends ListData<ListItemData> {

    /**
     * type is an ordinal of UiType, so the layout comes from the enum constant at that position;
     * an out-of-range value throws.
     */
    public View createDataView(ViewGroup viewGroup, int type) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(UiTypeUtil.UiType.values()[type].layoutRes, viewGroup, false);
    }

    @Override
    public void show(View view, boolean isPause) {
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.ll_root);
        List<ListItemData> listData = getList();

        // Children are rebuilt only when isListChanged returns true for this view; otherwise the
        // existing children stay as drawn.
        if (isListChanged(view)) {
            viewGroup.removeAllViews();
            for (ListItemData data : listData) {
                View vi = createDataView(viewGroup, UiTypeUtil.getUiType(data.getClass()).ordinal());
                data.show(vi, isPause);
                viewGroup.addView(vi);
            }
        }
    }
}
