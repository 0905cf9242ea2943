package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

/**
 * The results of a search: it hosts the result fragments in R.id.fragment_container. Extras:
 * "keyword", "scene" (a Scene's ordinal), "id" (a tag's id) and "return_request_id".
 */
public class SearchResultActivity extends BaseActivity {

    /**
     * Where a search started; value is the code sent as the "scene" search parameter. Callers
     * send the ordinal, so the order is the protocol.
     */
    public enum Scene {
        SEARCH_VIEW_KEYWORD("k1"),
        RECIPE_LIST_KEYWORD("k2"),
        RECIPE_DETAIL_KEYWORD("k3"),
        CATEGORY_TAG("t1"),
        HOME_TAG("t2");

        public final String value;

        Scene(String value) {
            this.value = value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("keyword"));
        }
    }
}
