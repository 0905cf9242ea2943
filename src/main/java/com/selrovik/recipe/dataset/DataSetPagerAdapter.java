package com.selrovik.recipe.dataset;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.widget.ListPagerAdapter;

import java.util.List;

/**
 * The pages of a module shown in a pager: each page a grid of three columns of its own adapter's
 * cards.
 */
public class DataSetPagerAdapter extends ListPagerAdapter {
    private static final int COLUMNS = 3;

    public DataSetPagerAdapter(List<RecyclerView.Adapter> pages) {
        super(pages);
    }

    @Override
    protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
        RecyclerView page = new RecyclerView(container.getContext());
        page.setLayoutManager(new GridLayoutManager(container.getContext(), COLUMNS));
        page.setAdapter((RecyclerView.Adapter) itemObj);
        return page;
    }
}
