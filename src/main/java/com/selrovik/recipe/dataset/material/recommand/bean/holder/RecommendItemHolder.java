/*
 * Builds one pager page per Recommend in the RecommendItem's data. Each page is a
 * RecommendItemAdapter over that Recommend's recipes. The pages go to a DataSetPagerAdapter, which
 * lays each page out as a three-column grid.
 */
package com.selrovik.recipe.dataset.material.recommand.bean.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.DataSetPagerAdapter;
import com.selrovik.recipe.dataset.material.recommand.adapter.RecommendItemAdapter;
import com.selrovik.recipe.dataset.material.recommand.bean.Recommend;
import com.selrovik.recipe.dataset.material.recommand.bean.item.RecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended recipes of a module, three to a page.
 */
public class RecommendItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        List<RecyclerView.Adapter> pages = new ArrayList<RecyclerView.Adapter>();
        for (Recommend recommend : ((RecommendItem) getItem()).data) {
            RecommendItemAdapter adapter = new RecommendItemAdapter(view.getContext(), recommend.data);
            // Each page gets the list's performance flag, so its pictures can wait while the outer
            // list moves.
            adapter.setImagePerformance(performance);
            pages.add(adapter);
        }
        ((ViewPager) view.findViewById(R.id.pager)).setAdapter(new DataSetPagerAdapter(pages));
    }
}
