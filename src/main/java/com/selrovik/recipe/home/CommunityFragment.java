/*
 * Hosts three community pages, topics, the feed and people, in a ViewPager tied to a TabLayout.
 * Each page's content load starts once, the first time it is selected. mLoadedPages holds the
 * positions already started and is shared by the adapter, which flags the current page to load as
 * soon as it is made, and the page-change listener, which starts the others. Pages are looked up
 * by the tag FragmentPagerAdapter gives them. Menu items go to the current page, except that the
 * people page sends search to its own screen and passes everything else to the topic page.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * The community's pages of topics, the feed and people, in tabs. A page loads when it is first
 * selected. The argument "key" is true when an activity of its own hosts it (CommunityActivity),
 * which then gives the menu.
 */
public class CommunityFragment extends RootFragment {

    /**
     * One title per page; its length is the page count, so positions 0, 1 and 2 are topics, feed
     * and people.
     */
    private static final int[] TITLES = {R.string.community_tab_topic, R.string.community_tab_feed, R.string.community_tab_person};

    private ViewPager mPager;
    /**
     * Positions whose load has begun; add returns false for a repeat, which keeps each page to a
     * single start.
     */
    private final Set<Integer> mLoadedPages = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu shows unless the "key" argument is true; with no arguments at all it shows.
        setHasOptionsMenu(getArguments() == null || !getArguments().getBoolean("key"));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPager = (ViewPager) mContentView.findViewById(R.id.pager);
        mPager.setAdapter(new PageAdapter());
        ((TabLayout) mContentView.findViewById(R.id.tabs)).setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startLoad(position);
            }
        });
    }

    public void switchTab(int index) {
        mPager.setCurrentItem(index);
    }

    Fragment getPage(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; this gives
        // null for a page not made yet.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + position);
    }

    private void startLoad(int position) {
        Fragment page = getPage(position);
        // A page that is missing or has no view yet is neither loaded nor marked, so a later
        // selection tries again.
        if (page instanceof CommunityChildFragment && page.getView() != null && mLoadedPages.add(position)) {
            ((CommunityChildFragment) page).onStartLoadContent();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_community, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment page = getPage(mPager.getCurrentItem());
        if (page instanceof CommunityPersonFragment) {
            // The people page searches people, as PersonActivity does; its publish is the topic page's.
            if (item.getItemId() == R.id.search_topic_and_person) {
                return ((CommunityPersonFragment) page).onMenuItemSelected(R.id.action_search);
            }
            // Any other item on the people page is handled as if the topic page were showing.
            page = getPage(0);
        }
        if (page instanceof CommunityChildFragment && ((CommunityChildFragment) page).onHandleAction(item.getItemId())) {
            return true;
        }
        // Items no page handled go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new CommunityTopicFragment();
                    break;
                case 1:
                    fragment = new CommunityFeedFragment();
                    break;
                default:
                    return new CommunityPersonFragment();
            }
            // The page shown first loads as soon as it is made; the others when selected.
            Bundle args = new Bundle();
            // Only the page being shown is flagged: a pager opened at 0 makes page 0 with the flag
            // true and records 0, so selecting 0 later does not start a second load.
            if (position == mPager.getCurrentItem()) {
                // add is false for a position already started, so a page made again by the adapter
                // is not flagged to load again.
                args.putBoolean(CommunityChildFragment.LOAD_CONTENT_IMMEDIATELY, mLoadedPages.add(position));
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
