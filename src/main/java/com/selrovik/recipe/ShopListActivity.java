package com.selrovik.recipe;

/**
 * The shopping list, opened from the mine tab.
 */
public class ShopListActivity extends BaseActivity {
}
