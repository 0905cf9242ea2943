package com.selrovik.recipe;

import android.net.Uri;
import android.os.Bundle;

import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.zone.view.ZonePhotoFragment;

/**
 * The user's photos, opened from the mine tab's photo count: the zone's photo list of the
 * logged-in user.
 */
public class MyPhotoActivity extends CommonPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, ZonePhotoFragment.class.getName())
                .putExtra(EXTRA_URI, Uri.parse("recipeapp://recipes.example/zone?suid=" + RecipeApplication.instance.getUserId()));
        super.onCreate(savedInstanceState);
    }
}
