package com.selrovik.recipe;

/**
 * Base of most of the app's screens.
 */
public class BaseActivity extends RootActivity {
}
