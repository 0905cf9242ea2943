/*
 * Shows a DraftFragment in a plain container under the my_home_draft title. getuseCache hands out
 * the app's logged-in user data, and isHome always returns true.
 */
package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.myhome.draft.DraftFragment;

/**
 * The logged-in user's recipe drafts (the mine tab's draft count opens it).
 */
public class MyDraftActivity extends BaseActivity implements UserInfoData.UserInfoCache {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Added only on the first create; after a restart the fragment manager restores the
        // DraftFragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new DraftFragment()).commit();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        setTitle(R.string.my_home_draft);
    }

    @Override
    public UserInfoData getuseCache() {
        return RecipeApplication.instance.getUserInfoData();
    }

    @Override
    public boolean isHome() {
        return true;
    }
}
