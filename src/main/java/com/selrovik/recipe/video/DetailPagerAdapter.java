/*
 * Pages a recipe video's three tabs as fragments and remembers each fragment the pager actually
 * attaches. The hosting screen can then reach a tab's fragment by position through getFragment.
 * Titles are set separately and may be fewer than the pages.
 */
package com.selrovik.recipe.video;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a recipe video: its detail, its steps and its comments.
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    /**
     * The array size fixes the page count at three (getCount); each slot holds the fragment last
     * attached at that position.
     */
    private final Fragment[] mFragments = new Fragment[3];
    private List<String> mTitles = new ArrayList<String>();

    public DetailPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public void setTitles(List<String> titles) {
        // The list is kept as given, and notifyDataSetChanged makes the pager ask for the titles
        // again.
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new VideoRecipeInfoFragment();
            case 1:
                return new StepFragment();
            default:
                // Any position other than 0 and 1, in practice 2, is the comments tab.
                return new VideoRecipeCommentFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment the fragment manager restored without calling getItem, so
        // the array is filled here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments[position] = fragment;
        return fragment;
    }

    /**
     * The fragment of the tab, or null before it was made.
     */
    public Fragment getFragment(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With only two titles, position 2 gets an empty title instead of an index error.
        return position < mTitles.size() ? mTitles.get(position) : "";
    }
}
