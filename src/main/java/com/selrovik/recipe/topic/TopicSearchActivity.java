/*
 * Topic search screen built on SearchActivity, with its own history table, hint and suggestion
 * endpoint. Submitting a keyword closes this screen, saves the keyword to history shortly after,
 * and opens TopicSearchResultActivity.
 */
package com.selrovik.recipe.topic;

import android.content.Intent;
import android.os.Bundle;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.db.SearchHistoryDao;

public class TopicSearchActivity extends SearchActivity {
    @Override
    protected String getTableName() {
        return "hd_recipe_search_topic_history";
    }

    @Override
    protected String getQueryHint() {
        return getString(R.string.search_topic);
    }

    @Override
    protected String getSuggestUrl() {
        return RecipeApplication.getApiUrl("Search.getTopicSuggestion");
    }

    @Override
    protected boolean isSuggestEnabled() {
        return true;
    }

    @Override
    protected void startSearch(final String keyword) {
        // finish only marks the screen to close; the code below still runs and starts the results
        // screen.
        finish();
        // Saving to history is posted 100 ms later on searchView rather than done inline; the
        // table name matches getTableName.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new SearchHistoryDao(TopicSearchActivity.this, "hd_recipe_search_topic_history").addKeyword(keyword);
            }
        }, 100);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        // The scene is sent as an ordinal; the results screen turns it back into an enum with
        // Scene.values().
        bundle.putInt("scene", SearchResultActivity.Scene.SEARCH_VIEW_KEYWORD.ordinal());
        Intent intent = new Intent(this, TopicSearchResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
