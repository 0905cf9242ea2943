// Temporary stand-in for the first-commit screen PublishRecipeActivity that issue 6 brings in: delete this file then.
package com.selrovik.recipe;

import com.selrovik.recipe.BaseActivity;

public class PublishRecipeActivity extends BaseActivity {
}
