package com.selrovik.recipe.shoppingcart;

/**
 * A CartView that is also given a list of its own kind.
 */
public interface CartListView<T> extends CartView {
    void onLoaded(T data);
}
