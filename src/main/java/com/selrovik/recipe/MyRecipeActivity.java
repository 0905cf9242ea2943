package com.selrovik.recipe;

/**
 * The user's recipes, opened from the mine tab's recipe count.
 */
public class MyRecipeActivity extends BaseActivity {
}
