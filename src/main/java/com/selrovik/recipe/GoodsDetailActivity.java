package com.selrovik.recipe;

/**
 * A goods' page. The extra "id" (int) is the goods' id.
 */
public class GoodsDetailActivity extends BaseActivity {
}
