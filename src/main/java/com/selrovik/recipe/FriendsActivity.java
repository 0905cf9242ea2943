package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.selrovik.recipe.friends.FriendsFragment;

/**
 * The logged-in user's friends, from A to Z, with the new fans on top.
 */
public class FriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_friends);
    }

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.friends_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (getSavedInstanceState() == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FriendsFragment()).commit();
        }
    }
}
