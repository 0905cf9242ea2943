package com.selrovik.recipe.page.widget;

import android.content.Context;

import com.selrovik.recipe.page.data.UiItem;

import org.json.JSONObject;

import java.util.Collection;

/**
 * Reads a page of page items (the "list" of the answer, each by its uiType) and says how many a
 * page holds.
 */
public class ListItemConverter {
    private int mPageSize = DataAdapter.DEFAULT_PAGE_SIZE;

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public Collection<UiItem> convert(Context context, JSONObject result) {
        return UiItem.parseList(context, result.optJSONArray("list"));
    }
}
