package com.selrovik.recipe.ui.data;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.ListItemData;

import java.util.List;

/**
 * The pages of the top banner: each item in the layout of its UiType.
 */
public class TopFlowAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<ListItemData> mItems;
    private final boolean mPause;

    public TopFlowAdapter(Context context, List<ListItemData> items, boolean pause) {
        mContext = context;
        mItems = items;
        mPause = pause;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListItemData item = mItems.get(position);
        View view = LayoutInflater.from(mContext).inflate(UiTypeUtil.getUiType(item.getClass()).layoutRes, container, false);
        item.show(view, mPause);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
