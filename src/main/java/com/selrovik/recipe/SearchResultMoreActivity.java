package com.selrovik.recipe;

/**
 * The rest of one kind of search results. Extras: "keyword", "type" (a
 * SearchResultV4Activity.SearchResultType ordinal), "count" (all results) and "default" (those
 * already shown).
 */
public class SearchResultMoreActivity extends BaseActivity {
}
