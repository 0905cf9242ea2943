package com.selrovik.recipe;

/**
 * The app wall, opened from the mine tab.
 */
public class AppsActivity extends BaseActivity {
}
