/*
 * Base for fragments hosted in RecipeDetailActivity: it reads the recipe and the offline flag from
 * that activity, and subclasses must handle back presses and view updates. Outside that activity
 * getRecipeInfo returns null and isOffline returns false.
 */
package com.selrovik.recipe.fragment;

import android.support.v4.app.FragmentActivity;

import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.data.RecipeInfoData;

public abstract class RecipeDetailFragment extends RootFragment {
    private RecipeInfoData mRecipeInfo;

    public RecipeInfoData getRecipeInfo() {
        if (mRecipeInfo != null) {
            return mRecipeInfo;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof RecipeDetailActivity) {
            // Cached after the first non-null result; if the activity returns null, it is asked
            // again on the next call.
            mRecipeInfo = ((RecipeDetailActivity) activity).getRecipeInfo();
            return mRecipeInfo;
        }
        return null;
    }

    public boolean isOffline() {
        if (getActivity() instanceof RecipeDetailActivity) {
            return ((RecipeDetailActivity) getActivity()).isOffline();
        }
        return false;
    }

    @Override
    public abstract boolean onBackPressed();

    public abstract void updateViews(boolean loadCache);
}
