/*
 * Drawing is handed to a fresh MenuUserData that gets this same users list and the same row
 * arguments, so the row view must have the layout MenuUserData fills. The tap behaviour is
 * whatever that row sets up.
 */
package com.selrovik.recipe.shine.data;

import android.view.View;

import com.selrovik.recipe.data.User;
import com.selrovik.recipe.menu.data.MenuUserData;
import com.selrovik.recipe.shine.data.base.ShineData;

import java.util.ArrayList;

/**
 * The users who liked the shine; a tap opens one's page.
 */
public class ShineLikeData extends ShineData {
    public ArrayList<User> users = new ArrayList<User>();

    @Override
    public void showData(View itemView, int position, boolean firstInit) {
        MenuUserData row = new MenuUserData();
        // The list is handed over by reference, not copied, so the row sees the users as they are
        // at bind time.
        row.users = users;
        row.showData(itemView, position, firstInit);
    }
}
