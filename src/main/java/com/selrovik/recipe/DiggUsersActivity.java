package com.selrovik.recipe;

/**
 * The users who liked an item. Extras: "type" (a Const.DiggType's ordinal) and "id".
 */
public class DiggUsersActivity extends BaseActivity {
}
