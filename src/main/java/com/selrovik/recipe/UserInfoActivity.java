package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.mine.view.UserInfoFragment;

/**
 * Editing the user's profile, opened from the mine tab with the extra "EXTRA_USER_INFO"
 * (UserInfoData): it hosts the profile editor, UserInfoFragment, with its extras.
 */
public class UserInfoActivity extends CommonPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, UserInfoFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
