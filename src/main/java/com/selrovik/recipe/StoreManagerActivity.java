/*
 * Shows two entries, goods and orders, each opening its own manager screen through one shared
 * click handler.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.View;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.storemanager.OrderManagerActivity;

/**
 * The seller's store: its goods and its orders.
 */
public class StoreManagerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manager);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.store_goods).setOnClickListener(this);
        findViewById(R.id.store_orders).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two entries get this listener; any view other than store_goods opens the orders
        // screen, and no extras are passed.
        IntentUtil.redirect(this, v.getId() == R.id.store_goods ? GoodsManagerActivity.class : OrderManagerActivity.class,
                false, null);
    }
}
