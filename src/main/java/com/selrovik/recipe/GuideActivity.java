/*
 * Shows the guide layout, and onBindListener binds its enter button. A tap turns off the
 * first-open setting in RecipeApplication.settings, then redirects to MainActivity through
 * IntentUtil.redirect.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.View;

import com.selrovik.common.util.IntentUtil;

/**
 * Shown on the first open; entering the app clears the first-open flag.
 */
public class GuideActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecipeApplication.settings.setFirstOpen(false);
                IntentUtil.redirect(GuideActivity.this, MainActivity.class, true, null);
            }
        });
    }
}
