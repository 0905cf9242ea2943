package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.favorite.MyFavoriteFragment;

/**
 * The user's favorite folders (MyFavoriteFragment).
 */
public class FavoritesActivity extends CommonPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, MyFavoriteFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
