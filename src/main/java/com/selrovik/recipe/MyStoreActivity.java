package com.selrovik.recipe;

/**
 * A store's page: its goods and owner. The extra "id" (int) is the store's id.
 */
public class MyStoreActivity extends BaseActivity {
}
