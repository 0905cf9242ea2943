package com.selrovik.recipe;

/**
 * Applying for a shop, opened from the mine tab.
 */
public class ShopApplyActivity extends BaseActivity {
}
