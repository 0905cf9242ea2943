package com.selrovik.recipe;

/**
 * The user's photos, opened from the mine tab's photo count.
 */
public class MyPhotoActivity extends BaseActivity {
}
