package com.selrovik.recipe.coupon;

import com.selrovik.recipe.BaseActivity;

/**
 * The user's coupons, opened from the mine tab.
 */
public class MyCouponActivity extends BaseActivity {
}
