/*
 * Builds one pager page per Mate in the MateItem's data. Each page is a MateItemAdapter over that
 * Mate's own list. The pages go to a DataSetPagerAdapter, which lays each page out as a
 * three-column grid.
 */
package com.selrovik.recipe.dataset.material.mate.bean.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.DataSetPagerAdapter;
import com.selrovik.recipe.dataset.material.mate.adapter.MateItemAdapter;
import com.selrovik.recipe.dataset.material.mate.bean.Mate;
import com.selrovik.recipe.dataset.material.mate.bean.item.MateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ingredients of a module, three to a page.
 */
public class MateItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        List<RecyclerView.Adapter> pages = new ArrayList<RecyclerView.Adapter>();
        // Pages follow the order of the data list, one adapter for each Mate.
        for (Mate mate : ((MateItem) getItem()).data) {
            pages.add(new MateItemAdapter(view.getContext(), mate.data));
        }
        ((ViewPager) view.findViewById(R.id.pager)).setAdapter(new DataSetPagerAdapter(pages));
    }
}
