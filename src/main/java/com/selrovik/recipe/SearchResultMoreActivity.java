package com.selrovik.recipe;

import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;

import com.selrovik.recipe.person.CommonRecipeActivity;

import java.util.Map;

/**
 * All the recipes of a search, from the combined results' "more" link. Extras: "keyword", "type"
 * (SearchResultV4Activity.SearchResultType.TYPE_RECIPES; the album and topic links open the album
 * and topic search results), "count" (all results) and "default" (those already shown).
 */
public class SearchResultMoreActivity extends CommonRecipeActivity {

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("keyword"));
        }
    }

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Search.getList";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = RecipeApplication.instance.getRequestParams(this);
        params.put("keyword", getIntent().getStringExtra("keyword"));
        return params;
    }
}
