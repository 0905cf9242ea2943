/*
 * Builds the user-zone pages from a list of FragmentData. The pager asks getItem for a position,
 * which creates that page's fragment class by name with a Bundle holding its data. getPageTitle
 * reads the title from the same list entry, so the list must be non-null and keep the page order.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrovik.recipe.data.FragmentData;

import java.util.List;

/**
 * The tabs of a user's zone: each page's fragment gets its FragmentData's data under "data".
 */
public class UserZonePagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final List<FragmentData> mPages;

    public UserZonePagerAdapter(Context context, List<FragmentData> pages, FragmentManager fm) {
        super(fm);
        mContext = context;
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentData page = mPages.get(position);
        Bundle args = new Bundle();
        // The page's data goes into the arguments under FragmentData.KEY_DATA as a Serializable,
        // where the new fragment can read it back.
        args.putSerializable(FragmentData.KEY_DATA, page.getData());
        return Fragment.instantiate(mContext, page.getFragmentClass().getName(), args);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }
}
