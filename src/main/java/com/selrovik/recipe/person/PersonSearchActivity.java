/*
 * A SearchActivity for people. It keeps its history in its own table and takes suggestions from
 * "Search.getPeopleSuggestion". A search closes this screen, saves the keyword to history and
 * opens PersonSearchResultActivity with the keyword and scene.
 */
package com.selrovik.recipe.person;

import android.content.Intent;
import android.os.Bundle;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.db.SearchHistoryDao;

public class PersonSearchActivity extends SearchActivity {

    @Override
    protected String getTableName() {
        // This must match the table name hard-coded in startSearch, or history reads and writes
        // would use different tables.
        return "hd_recipe_search_people_history";
    }

    @Override
    protected String getQueryHint() {
        return getString(R.string.search_person);
    }

    @Override
    protected String getSuggestUrl() {
        return RecipeApplication.getApiUrl("Search.getPeopleSuggestion");
    }

    @Override
    protected boolean isSuggestEnabled() {
        return true;
    }

    @Override
    protected void startSearch(final String keyword) {
        // finish only marks the activity for closing. The rest of this method still runs and
        // starts the result screen.
        finish();

        // Save the keyword to the search history shortly after finishing.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao searchHistoryDao = new SearchHistoryDao(PersonSearchActivity.this, "hd_recipe_search_people_history");
                searchHistoryDao.addKeyword(keyword);
            }
        }, 100);

        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        // The scene travels as an ordinal. PersonSearchResultActivity turns it back with
        // Scene.values()[scene], so reordering the enum changes its meaning.
        bundle.putInt("scene", SearchResultActivity.Scene.SEARCH_VIEW_KEYWORD.ordinal());
        Intent intent = new Intent(this,PersonSearchResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
