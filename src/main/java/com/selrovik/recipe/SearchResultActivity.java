package com.selrovik.recipe;

/**
 * The results of a search (SearchResultV4Activity's screen, by the name its callers use). Extras:
 * "keyword", "scene" (a Scene's ordinal), "id" (a tag's id), "searchable" and "return_request_id".
 */
public class SearchResultActivity extends SearchResultV4Activity {
}
