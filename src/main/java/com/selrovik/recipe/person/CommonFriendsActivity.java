/*
 * Hosts a FriendsFragment that lists the users named by the caller. onCreate sets the layout, and
 * onInit copies the intent's "uidlist" extra into the fragment's request parameters before adding
 * the fragment to the container.
 */
package com.selrovik.recipe.person;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.friends.FriendsFragment;

import java.util.HashMap;

public class CommonFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_friends);
    }

    @Override
    protected void onInit() {
        super.onInit();
        HashMap<String, String> map = new HashMap<>();
        map.put("uidlist",getIntent().getStringExtra("uidlist"));

        FriendsFragment friendsFragment = new FriendsFragment();
        friendsFragment.addParams(map);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container,friendsFragment);
        // The add still goes through if the activity state has already been saved, but it can then
        // be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }
}
