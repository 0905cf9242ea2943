/*
 * Lists the recipes the zone's user liked, reusing RecipeListFragment's adapter and recipe-opening
 * code with the "user.zone.likes" action in place of the published-recipes URL.
 */
package com.selrovik.recipe.zone.fragment;

import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.widget.DataAdapter;

import java.util.HashMap;

/**
 * The recipes a user likes (page action "user.zone.likes").
 */
public class LikeListFragment extends ZoneListFragment {
    static final String ZONE_LIKES = "user.zone.likes";

    @Override
    protected DataAdapter<?> createAdapter(HashMap<String, String> params) {
        return new RecipeListFragment.RecipeAdapter(this, ZONE_LIKES, params);
    }

    @Override
    protected void onItemClicked(Object item) {
        RecipeListFragment.openRecipe(this, (RecipeListItemData) item);
    }
}
