package com.selrovik.recipe;

/**
 * The user's favorites, opened from the mine tab.
 */
public class FavoritesActivity extends BaseActivity {
}
