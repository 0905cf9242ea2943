/*
 * Base click listener that holds one item and an ActionCallback. Subclasses supply onClick, and
 * through the callback they report an action, error or failure along with that item and a result,
 * and they get a Context from it.
 */
package com.selrovik.recipe.buyerorder;

import android.content.Context;
import android.view.View;

public abstract class ItemClickListener<T> implements View.OnClickListener {
    protected ActionCallback<T> callback;
    private T item;

    public ItemClickListener(ActionCallback<T> callback, T item) {
        this.callback = callback;
        this.item = item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    /**
     * The item stays null until setItem is called.
     */
    public ItemClickListener(ActionCallback<T> callback) {
        this.callback = callback;
    }

    public interface ActionCallback<T> {
        void onAction(int action, T t, Object result);

        void onError(int code, T t, Object reslut);

        void onFailure(int code, T t, Object result);

        Context getContext();
    }

    /**
     * Returns null when no callback was given.
     */
    public Context getCallbackContext() {
        return callback != null ? callback.getContext() : null;
    }
}
