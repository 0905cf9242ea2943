/*
 * Builds the home pager's page list once, in the constructor, from Content in declaration order,
 * and leaves out home-only pages unless home is true. Each page is a fresh fragment of the page's
 * class with the user id in its arguments. Each tab title comes from the page's string resource.
 */
package com.selrovik.recipe.myhome;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrovik.recipe.R;
import com.selrovik.recipe.favorites.HomeCollectFragment;
import com.selrovik.recipe.myhome.draft.DraftFragment;
import com.selrovik.recipe.myhome.draft.TopicDraftFragment;
import com.selrovik.recipe.myhome.recipe.RecipeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a user's home, in the order of Content: the user's recipes, and on the logged-in
 * user's own home the recipe and topic drafts. Each page gets the user's "id" as an argument.
 */
public class MyHomeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Declaration order is page order, and homeOnly marks the two draft pages.
     */
    public enum Content {
        RECIPE(R.string.my_home_recipe, RecipeFragment.class, false),
        COLLECT(R.string.my_home_collect, HomeCollectFragment.class, false),
        DRAFT(R.string.my_home_draft, DraftFragment.class, true),
        TOPIC_DRAFT(R.string.my_home_topic_draft, TopicDraftFragment.class, true);

        final int title;
        final Class<? extends Fragment> fragment;
        final boolean homeOnly;

        Content(int title, Class<? extends Fragment> fragment, boolean homeOnly) {
            this.title = title;
            this.fragment = fragment;
            this.homeOnly = homeOnly;
        }
    }

    private final Context mContext;
    private final String mUserId;
    private final List<Content> mPages = new ArrayList<Content>();

    public MyHomeFragmentAdapter(Context context, FragmentManager fm, String userId, boolean home) {
        super(fm);
        mContext = context;
        mUserId = userId;
        for (Content content : Content.values()) {
            // With home true, all four pages stay; otherwise only RECIPE and COLLECT remain, so
            // the pager has two pages.
            if (home || !content.homeOnly) {
                mPages.add(content);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("id", mUserId);
        // Positions index mPages, not Content ordinals. On another user's home, position 1 is
        // COLLECT, and with home true, position 2 is DRAFT.
        return Fragment.instantiate(mContext, mPages.get(position).fragment.getName(), args);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is an int resource id, resolved through the context on each call.
        return mContext.getString(mPages.get(position).title);
    }
}
