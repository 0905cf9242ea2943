package com.selrovik.recipe.shine.data;

import android.view.View;

import com.selrovik.recipe.data.User;
import com.selrovik.recipe.shine.data.base.ShineData;

/**
 * The shine's author, shown as a menu's author row: avatar, description and a follow toggle.
 */
public class UserData extends ShineData {
    public User user;

    @Override
    public void showData(View itemView, int position, boolean firstInit) {
        com.selrovik.recipe.menu.data.UserData row = new com.selrovik.recipe.menu.data.UserData();
        row.user = user;
        row.showData(itemView, position, firstInit);
    }
}
