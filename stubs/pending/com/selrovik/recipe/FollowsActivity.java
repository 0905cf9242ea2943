// Temporary stand-in for the first-commit screen FollowsActivity that issue 11 brings in: delete this file then.
package com.selrovik.recipe;

import com.selrovik.recipe.BaseActivity;

public class FollowsActivity extends BaseActivity {
}
