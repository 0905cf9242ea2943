/*
 * Lists the recipes the zone's user published, from the URL that Config gives, and opens a tapped
 * recipe's detail screen. RecipeAdapter and openRecipe are package-visible so that
 * LikeListFragment shows and opens its recipes the same way.
 */
package com.selrovik.recipe.zone.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.RecipeListItemLayout;

import java.util.HashMap;

/**
 * The recipes a user published.
 */
public class RecipeListFragment extends ZoneListFragment {

    @Override
    protected DataAdapter<?> createAdapter(HashMap<String, String> params) {
        return new RecipeAdapter(this, Config.getRecipeUserRecipeListApi(), params);
    }

    @Override
    protected void onItemClicked(Object item) {
        openRecipe(this, (RecipeListItemData) item);
    }

    /**
     * Only the recipe id is passed, under "RecipeId". The fragment's activity is the context, so
     * the fragment must be attached.
     */
    static void openRecipe(ZoneListFragment fragment, RecipeListItemData recipe) {
        Bundle bundle = new Bundle();
        bundle.putInt("RecipeId", recipe.getRecipeId());
        IntentUtil.redirect(fragment.getActivity(), RecipeDetailActivity.class, false, bundle);
    }

    /**
     * Recipe rows.
     */
    static class RecipeAdapter extends DataListAdapter<RecipeListItemData> {
        /**
         * Kept for its layout inflater. The fragment's activity is read in the constructor, so the
         * adapter must be made while the fragment is attached.
         */
        private final ZoneListFragment mFragment;

        RecipeAdapter(ZoneListFragment fragment, String url, HashMap<String, String> params) {
            super(fragment.getActivity(), url, params, 20);
            mFragment = fragment;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The row layout's root must be a RecipeListItemLayout, because bindItemView casts to
            // it.
            return mFragment.getLayoutInflater().inflate(R.layout.adapter_search_recipe_item, parent, false);
        }

        @Override
        public void bindItemView(View view, RecipeListItemData data, int position, boolean scrolling) {
            ((RecipeListItemLayout) view).bindData(data, scrolling);
        }
    }
}
