package com.selrovik.recipe.dataset;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of a module shown in a pager: each page a grid of three columns of its own adapter's
 * cards.
 */
public class DataSetPagerAdapter extends PagerAdapter {
    private static final int COLUMNS = 3;

    private final List<RecyclerView.Adapter> mPages;

    public DataSetPagerAdapter(List<RecyclerView.Adapter> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(container.getContext());
        page.setLayoutManager(new GridLayoutManager(container.getContext(), COLUMNS));
        page.setAdapter(mPages.get(position));
        container.addView(page);
        return page;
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
