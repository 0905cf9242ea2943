package com.selrovik.recipe;

/**
 * The groups of recipes downloaded for offline reading, opened from the mine tab.
 */
public class DownloadRecipeGroupActivity extends BaseActivity {
}
