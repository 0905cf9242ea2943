/*
 * Search screen for albums built on SearchActivity: it supplies its own history table, hint and
 * suggestion api, with suggestions turned on. Starting a search closes this screen, records the
 * keyword in the history table a moment later and opens CollectSearchResultActivity with the
 * keyword and a scene ordinal.
 */
package com.selrovik.recipe.collect;

import android.content.Intent;
import android.os.Bundle;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.db.SearchHistoryDao;

public class CollectSearchActivity extends SearchActivity{
	@Override
	protected String getTableName(){
		// The same table name is passed to the SearchHistoryDao in startSearch; both must stay
		// equal.
		return "hd_recipe_search_collect_history";
	}
	
	@Override
	protected String getQueryHint(){
		return getString(R.string.search_collect);
	}
	
	@Override
	protected String getSuggestUrl() {
		return RecipeApplication.getApiUrl("Search.getAlbumSuggestion");
	}
	
	@Override
	protected boolean isSuggestEnabled(){
		return true;
	}
	
	@Override
	protected void startSearch(final String query) {
		// This screen finishes first; the history write is posted 100 ms later on searchView.
		finish();
		searchView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new SearchHistoryDao(CollectSearchActivity.this, "hd_recipe_search_collect_history").addKeyword(query);
			}
		}, 100);

		Bundle bundle = new Bundle();
		bundle.putString("keyword", query);
		// The scene travels as an ordinal, and CollectSearchResultActivity maps it back through
		// Scene.values(), so both sides rely on the same enum order.
		bundle.putInt("scene", SearchResultActivity.Scene.SEARCH_VIEW_KEYWORD.ordinal());

        Intent intent = new Intent(this, CollectSearchResultActivity.class);
        intent.putExtras(bundle);
		startActivity(intent);
	}
}
