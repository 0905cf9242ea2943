package com.selrovik.recipe;

/**
 * The user's friends, opened from the mine tab.
 */
public class FriendsActivity extends BaseActivity {
}
