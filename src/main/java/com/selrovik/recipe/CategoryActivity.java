package com.selrovik.recipe;

/**
 * The recipe categories, opened from the home feed's category button.
 */
public class CategoryActivity extends BaseActivity {
}
