package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.download.DownloadDoneFragment;

/**
 * The recipes downloaded for reading offline (DownloadDoneFragment).
 */
public class DownloadRecipeGroupActivity extends CommonPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, DownloadDoneFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
