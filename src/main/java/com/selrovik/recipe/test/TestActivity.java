package com.selrovik.recipe.test;

import com.selrovik.recipe.BaseActivity;

/**
 * The developers' test screen, opened from the search screen by its hidden entry; the app ships
 * nothing on it.
 */
public class TestActivity extends BaseActivity {
}
