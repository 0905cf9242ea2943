package com.selrovik.recipe.shoppingcart;

import android.content.Context;

/**
 * A screen a CartPresenter reports the buyer's orders to.
 */
public interface CartView {
    Context getViewContext();

    void onLoaded(Ensure data);

    void onLoadFailed(int code, String message);

    void onFailure(String message);
}
