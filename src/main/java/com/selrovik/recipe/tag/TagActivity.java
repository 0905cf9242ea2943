package com.selrovik.recipe.tag;

import com.selrovik.recipe.BaseActivity;

/**
 * Picks tags for a recipe, a topic or an album.
 */
public class TagActivity extends BaseActivity {
}
