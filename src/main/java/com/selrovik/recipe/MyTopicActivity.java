package com.selrovik.recipe;

/**
 * The user's topics, opened from the mine tab's topic count.
 */
public class MyTopicActivity extends BaseActivity {
}
