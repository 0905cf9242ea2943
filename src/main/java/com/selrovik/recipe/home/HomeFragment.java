/*
 * Builds one tab button per Page value and keeps one child fragment per page inside
 * R.id.home_content, each tagged with its page name. showPage marks the matching tab selected,
 * adds the page's fragment the first time it is shown and shows it afterwards, and hides each
 * other page's fragment that exists, all in one transaction committed at once. The current page is
 * saved by ordinal and restored in onActivityCreated, which needs the tabs built in onCreateView
 * first. getTopFragment finds the current fragment by the same name tag.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The main screen's tabs: one page shown above a row of tab buttons.
 */
public class HomeFragment extends Fragment {

    /**
     * The order of the constants is the order of the tabs, and the ordinal both indexes the tab
     * views in showPage and is what gets saved, so reordering them changes which page a saved
     * state restores.
     */
    public enum Page {
        INDEX(R.string.tab_index),
        COMMUNITY(R.string.tab_community),
        COLLECT(R.string.tab_collect),
        STORE(R.string.tab_store),
        MINE(R.string.tab_mine);

        public final int titleRes;

        Page(int titleRes) {
            this.titleRes = titleRes;
        }

        /**
         * The page's fragment, or null while the page has none.
         */
        Fragment newFragment() {
            switch (this) {
                case INDEX:
                    return new IndexFragmentV3();
                case COMMUNITY:
                    return new CommunityFragment();
                case COLLECT:
                    return new FindFragment();
                case MINE:
                    return new MineFragment();
                case STORE:
                    return new com.selrovik.recipe.StoreFragment();
                default:
                    // The switch covers each constant, so this is reached only for a constant
                    // added without a case; showPage then adds nothing for it.
                    return null;
            }
        }
    }

    private static final String KEY_PAGE = "page";

    private Page mPage = Page.INDEX;
    private LinearLayout mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mTabs = (LinearLayout) view.findViewById(R.id.home_tabs);
        // Tabs are added in Page order, so the child at index i belongs to the page with ordinal
        // i.
        for (final Page page : Page.values()) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_home_tab, mTabs, false);
            tab.setText(page.titleRes);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
            mTabs.addView(tab);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores by ordinal, so a saved 2 gives COLLECT; a missing key reads as 0, which is
            // INDEX.
            mPage = Page.values()[savedInstanceState.getInt(KEY_PAGE)];
        }
        // Also runs on first creation, so INDEX is shown at start.
        showPage(mPage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, mPage.ordinal());
    }

    public Page getPage() {
        return mPage;
    }

    /**
     * Shows the page, keeping the other pages' fragments hidden.
     */
    public void showPage(Page page) {
        mPage = page;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Exactly one tab ends up selected: for COMMUNITY, ordinal 1, only child 1.
            mTabs.getChildAt(i).setSelected(i == page.ordinal());
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Page other : Page.values()) {
            // Fragments are found by page name, so one the child fragment manager restored after
            // recreation is reused rather than added a second time.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(other.name());
            // First visit creates and adds the fragment; an existing one is shown or hidden; a
            // page with no fragment is skipped.
            if (other == page && fragment == null) {
                fragment = page.newFragment();
                if (fragment != null) {
                    transaction.add(R.id.home_content, fragment, page.name());
                }
            } else if (fragment != null) {
                if (other == page) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // Committed now, so getTopFragment sees the new fragment right after this call; allowing
        // state loss keeps a call made after the state is saved from throwing.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * The fragment of the page shown, or null.
     */
    public Fragment getTopFragment() {
        // Null if the page's fragment was never added, as when newFragment returned null.
        return getChildFragmentManager().findFragmentByTag(mPage.name());
    }
}
