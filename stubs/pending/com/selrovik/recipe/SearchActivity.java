// Temporary stand-in for the first-commit screen SearchActivity that issue 9 brings in: delete this file then.
package com.selrovik.recipe;

import com.selrovik.recipe.BaseActivity;

public class SearchActivity extends BaseActivity {
}
