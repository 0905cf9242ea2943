/*
 * Feeds a menu's header pager. Each MenuPage becomes a fragment of the page's class, built with
 * arguments holding the page's "data" and the current render mode. Taps on the two known top
 * fragment types are forwarded to one ItemClickListener. instantiateItem and destroyItem keep a
 * position-keyed map of the fragments currently attached, which getFragments exposes.
 * getItemPosition returns a value the caller sets, which lets the caller force every page to be
 * rebuilt.
 */
package com.selrovik.recipe.menu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.selrovik.recipe.menu.MenuPage;
import com.selrovik.recipe.menu.fragment.MenuDetailTopFragment;
import com.selrovik.recipe.menu.fragment.MenuRecipeTopFragment;
import com.selrovik.recipe.widget.RecyclerVideoPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a fragment for each page of a menu's header, giving it the page's "data" and the
 * "render_mode"; a tap on any page goes to the item click listener.
 */
public class MenuPagerAdapter extends FragmentStatePagerAdapter {

    public interface ItemClickListener {
        void onClick();
    }

    private final Context mContext;
    private final List<MenuPage> mPages;
    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the pages currently
     * attached, not one fragment per page.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    /**
     * getItemPosition ignores its argument, so this value applies to every page at once. With the
     * default POSITION_UNCHANGED, notifyDataSetChanged keeps the existing fragments.
     */
    private int mItemPosition = POSITION_UNCHANGED;
    private int mRenderMode;
    private ItemClickListener mItemClickListener;

    public MenuPagerAdapter(Context context, List<MenuPage> pages, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
        // The list is kept by reference. getCount reads its size each time, so changes the caller
        // makes to it show after notifyDataSetChanged.
        mPages = pages;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * What getItemPosition answers: POSITION_NONE makes the pager build its pages again.
     */
    public void setItemPosition(int itemPosition) {
        mItemPosition = itemPosition;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    /**
     * The page fragments the pager holds now.
     */
    public List<Fragment> getFragments() {
        // SparseArray iterates in ascending key order, so the fragments come back sorted by
        // position.
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < mFragments.size(); i++) {
            fragments.add(mFragments.valueAt(i));
        }
        return fragments;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        MenuPage page = mPages.get(position);
        Bundle args = new Bundle();
        args.putSerializable("data", page.getData());
        // The render mode is read when a fragment is created. A later setRenderMode reaches only
        // fragments built after it.
        args.putInt("render_mode", mRenderMode);
        Fragment fragment = Fragment.instantiate(mContext, page.getFragmentClass().getName(), args);
        // Only these two fragment types forward taps. A page of any other class gets no click
        // listener.
        if (fragment instanceof MenuDetailTopFragment) {
            ((MenuDetailTopFragment) fragment).setOnClickListener(new MenuDetailTopFragment.PlayerClickListener() {
                @Override
                public void onClick(RecyclerVideoPlayerView playerView) {
                    itemClicked();
                }
            });
        } else if (fragment instanceof MenuRecipeTopFragment) {
            ((MenuRecipeTopFragment) fragment).setOnClickListener(new MenuRecipeTopFragment.CoverClickListener() {
                @Override
                public void onClick() {
                    itemClicked();
                }
            });
        }
        return fragment;
    }

    private void itemClicked() {
        if (mItemClickListener != null) {
            mItemClickListener.onClick();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the manager already holds. It is recorded either way,
        // replacing any older entry at that position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before super destroys the fragment, so getFragments never returns a
        // page that is being torn down.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return mItemPosition;
    }
}
