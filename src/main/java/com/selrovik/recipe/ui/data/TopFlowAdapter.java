/*
 * Builds each page of a pager from a list of ListItemData: the item's class picks a layout through
 * UiTypeUtil, the view is inflated into it and the item fills it.
 */
package com.selrovik.recipe.ui.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.ListItemData;

import java.util.Collections;
import java.util.List;

/**
 * The pages of the top banner: each item in the layout of its UiType.
 */
public class TopFlowAdapter extends ListPagerAdapter {
    private final Context mContext;
    private final boolean mPause;

    public TopFlowAdapter(Context context, List<ListItemData> items, boolean pause) {
        // A null list is taken as an empty one, so the pager shows no pages instead of failing.
        super(items == null ? Collections.emptyList() : items);
        mContext = context;
        mPause = pause;
    }

    @Override
    protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
        ListItemData item = (ListItemData) itemObj;
        View view = LayoutInflater.from(mContext).inflate(UiTypeUtil.getUiType(item.getClass()).layoutRes, container, false);
        // The pause flag given at construction goes to every item as it fills its view.
        item.show(view, mPause);
        return view;
    }
}
