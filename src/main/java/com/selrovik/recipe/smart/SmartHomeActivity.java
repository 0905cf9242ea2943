package com.selrovik.recipe.smart;

import com.selrovik.recipe.BaseActivity;

/**
 * The smart kitchen appliances, opened from the mine tab.
 */
public class SmartHomeActivity extends BaseActivity {
}
