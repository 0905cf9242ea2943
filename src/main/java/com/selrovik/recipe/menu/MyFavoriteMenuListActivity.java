package com.selrovik.recipe.menu;

import com.selrovik.recipe.BaseActivity;

/**
 * The logged-in user's menus to put an item in. Extras: "checkCount" (how many menus may be
 * picked), "isCopy", and "query", the item as "message_id=<id>&message_type=<type>".
 */
public class MyFavoriteMenuListActivity extends BaseActivity {
}
