package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.apps.AppsFragment;
import com.selrovik.recipe.page.activity.CommonPageActivity;

/**
 * The app wall, opened from the mine tab (AppsFragment).
 */
public class AppsActivity extends CommonPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, AppsFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
