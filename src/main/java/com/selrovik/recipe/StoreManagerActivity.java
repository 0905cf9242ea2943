package com.selrovik.recipe;

/**
 * Managing the user's shop, opened from the mine tab with the shop's id (an int extra).
 */
public class StoreManagerActivity extends BaseActivity {
}
