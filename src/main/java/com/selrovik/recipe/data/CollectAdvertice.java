/*
 * Ad feed row: holds the ad items and shows them as swipeable pages with a circle page indicator.
 * show keeps the ViewPager's existing adapter when that adapter already wraps this row's list, so
 * binding the same row again does not rebuild the pages.
 */
package com.selrovik.recipe.data;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.selrovik.common.util.NoProguard;
import com.selrovik.recipe.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class CollectAdvertice extends CollectData implements NoProguard{

	private ArrayList<AdverticeItem> Items;

	public ArrayList<AdverticeItem> getItems() {
		return Items;
	}
	public void setItems(ArrayList<AdverticeItem> items) {
		Items = items;
	}

	@Override
	public ViewType getViewType() {
		return ViewType.ADVERTICE;
	}

	@Override
	public void show(View view,boolean performance) {
		final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		AdverticeAdapter adapter = (AdverticeAdapter) viewPager.getAdapter();
		// Only the list reference is compared, so a different list with equal contents still
		// counts as new and gets a fresh adapter.
		boolean needNew = adapter == null || adapter.getList() != Items;
		if (needNew) {
			adapter = new  AdverticeAdapter(view.getContext(), Items,performance);
			viewPager.setAdapter(adapter);
			
			CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
			
			// The indicator is hidden unless there are at least two pages; for example, a count of
			// 1 gives GONE.
			indicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
		}
	}

}
