package com.selrovik.recipe;

/**
 * The user's drafts, opened from the mine tab's draft count.
 */
public class MyDraftActivity extends BaseActivity {
}
