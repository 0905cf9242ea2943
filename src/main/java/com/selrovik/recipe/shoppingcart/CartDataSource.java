package com.selrovik.recipe.shoppingcart;

import android.util.SparseArray;

/**
 * Data the store's screens hand each other, by slot (2: the goods the cart goes to pay for).
 */
public class CartDataSource {
    private static final CartDataSource sInstance = new CartDataSource();
    private final SparseArray<Object> mSlots = new SparseArray<Object>();

    public static CartDataSource getInstance() {
        return sInstance;
    }

    public synchronized Object get(int slot) {
        return mSlots.get(slot);
    }

    public synchronized void put(int slot, Object data) {
        mSlots.put(slot, data);
    }
}
