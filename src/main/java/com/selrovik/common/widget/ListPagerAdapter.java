/*
 * Pages over a caller's list: each page is a view built by makeItemView, added to the pager and
 * used as its own key, then removed when the pager drops it.
 */
package com.selrovik.common.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over a list: each page is the view that makeItemView makes for its item.
 */
public abstract class ListPagerAdapter extends PagerAdapter {
    private final List mData;

    public ListPagerAdapter(@NonNull List data) {
        // The list is kept as given, not copied, so changes to it need notifyDataSetChanged.
        mData = data;
    }

    protected abstract View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = makeItemView(LayoutInflater.from(container.getContext()), container, mData.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page that comes back is built again by makeItemView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
