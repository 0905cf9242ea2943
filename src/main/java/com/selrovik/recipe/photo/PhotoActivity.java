package com.selrovik.recipe.photo;

import com.selrovik.recipe.BaseActivity;

/**
 * A screen the app opens; its content comes with the issue that brings it in.
 */
public class PhotoActivity extends BaseActivity {
}
