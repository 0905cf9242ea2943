package com.selrovik.recipe.data;

/**
 * A user as lists and comments show them, with how the logged-in user follows them (followFlag,
 * 0 when not followed).
 */
public class User extends com.selrovik.recipe.menu.bean.User {
    public int followFlag;
}
