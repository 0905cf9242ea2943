package com.selrovik.recipe.ingredients;

import com.selrovik.recipe.BaseActivity;

/**
 * An ingredient's page, opened from the content modules with the extra "id".
 */
public class IngredientsDetailActivity extends BaseActivity {
}
