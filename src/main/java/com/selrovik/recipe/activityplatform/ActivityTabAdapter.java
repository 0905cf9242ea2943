/*
 * Keeps parallel lists of titles and fragments, one entry per addTab call, and serves them to the
 * pager by position. Tabs must be added in display order, because a position is an index into both
 * lists.
 */
package com.selrovik.recipe.activityplatform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen: each tab a fragment with its title; the adapter is the pager's,
 * whose indicator shows the titles.
 */
public class ActivityTabAdapter extends FragmentPagerAdapter {
    private final List<String> mTitles = new ArrayList<String>();
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    public ActivityTabAdapter(FragmentManager fm, TabPageIndicator indicator, ViewPager pager) {
        super(fm);
        // The pager holds this adapter from construction, before any tab exists; each addTab then
        // notifies it of the new count.
        pager.setAdapter(this);
    }

    public void addTab(String title, Fragment fragment, Bundle args) {
        // setArguments must run before the fragment is attached, and the pager only receives the
        // fragment after the notifyDataSetChanged below.
        fragment.setArguments(args);
        mTitles.add(title);
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
