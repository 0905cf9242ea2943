/*
 * Builds a swipeable pager of top banner items, with a circle indicator bound to the same pager.
 */
package com.selrovik.recipe.ui.data;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.data.ListData;
import com.selrovik.recipe.page.data.ListItemData;
import com.viewpagerindicator.CirclePageIndicator;

public class TopFlowData extends ListData<ListItemData> {

    @Override
    public void show(View view, boolean isPause) {
        // The adapter and indicator are recreated only when isListChanged returns true for this
        // view.
        if (isListChanged(view)) {
            ViewPager pager = (ViewPager) view.findViewById(R.id.vp_recipe);
            TopFlowAdapter adapter = new TopFlowAdapter(view.getContext(), getList(),isPause);
            pager.setAdapter(adapter);
            CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            // The indicator shows only when there is more than one page; a single banner (count 1)
            // hides it with GONE.
            indicator.setVisibility(adapter.getCount()>1?View.VISIBLE:View.GONE);
        }
    }
}
