/*
 * Puts every video in a HelpItem's dataset into one VideoRecipeAdapter. That adapter is the only
 * page of the row's pager, laid out by DataSetPagerAdapter as a three-column grid.
 */
package com.selrovik.recipe.dataset.material.help.bean.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.DataSetPagerAdapter;
import com.selrovik.recipe.dataset.material.help.bean.item.HelpItem;
import com.selrovik.recipe.dataset.material.videosubject.adapter.VideoRecipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The help videos of a module, as one page of cards.
 */
public class HelpItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        VideoRecipeAdapter adapter = new VideoRecipeAdapter(view.getContext());
        // The list's performance flag is handed on, so the cards' pictures can wait while the list
        // moves.
        adapter.setPerformanceMode(performance);
        adapter.setItems(((HelpItem) getItem()).dataset);
        List<RecyclerView.Adapter> pages = new ArrayList<RecyclerView.Adapter>();
        // A new adapter and pager adapter are made on each show, so a rebound row drops its old
        // pages.
        pages.add(adapter);
        ((ViewPager) view.findViewById(R.id.pager)).setAdapter(new DataSetPagerAdapter(pages));
    }
}
