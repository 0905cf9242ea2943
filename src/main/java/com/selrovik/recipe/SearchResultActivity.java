package com.selrovik.recipe;

/**
 * A screen the app opens; its content comes with the issue that brings it in.
 */
public class SearchResultActivity extends BaseActivity {
}
