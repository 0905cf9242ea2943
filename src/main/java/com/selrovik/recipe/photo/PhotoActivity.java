package com.selrovik.recipe.photo;

import com.selrovik.recipe.BaseActivity;

/**
 * The photos of an item, opened on one of them. Extras: "type" (a Const.PhotoFromType's
 * ordinal), "ItemType" and "pid" (the photo shown first).
 */
public class PhotoActivity extends BaseActivity {
}
