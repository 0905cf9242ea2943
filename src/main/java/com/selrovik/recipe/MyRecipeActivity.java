package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.page.publish.myrecipe.fragment.MyRecipeFragment;

/**
 * The user's recipes, opened from the mine tab's recipe count: hosts MyRecipeFragment, whose
 * header is the screen's bar.
 */
public class MyRecipeActivity extends BaseActivity {

    @Override
    protected boolean useOriginalTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MyRecipeFragment()).commit();
        }
    }
}
