/*
 * Shows one recipe picture. Once the layout is set, the action bar gets an up arrow and the
 * "filename" extra as its title. The "cover" extra goes to the image loader with the large default
 * drawable. Up navigation only finishes the screen.
 */
package com.selrovik.recipe;

import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;

/**
 * A recipe's picture on its own. Extras: "cover" (its URL, or a file path when "local"),
 * "filename" (the title shown).
 */
public class RecipeImageBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout runs RootActivity's hook chain, so onInitViewData below runs inside
        // this call.
        setContentView(R.layout.activity_recipe_image_browser);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("filename"));
        }
        ImageView image = (ImageView) findViewById(R.id.browser_image);
        ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_big, getIntent().getStringExtra("cover"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
