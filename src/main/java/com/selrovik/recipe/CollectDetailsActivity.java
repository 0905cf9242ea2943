package com.selrovik.recipe;

/**
 * An album of recipes. Extra: "CollectId".
 */
public class CollectDetailsActivity extends BaseActivity {
}
