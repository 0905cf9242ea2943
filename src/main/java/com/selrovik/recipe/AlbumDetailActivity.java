package com.selrovik.recipe;

/**
 * An album, opened from the search results. Extras: "id" (int), "title".
 */
public class AlbumDetailActivity extends BaseActivity {
}
