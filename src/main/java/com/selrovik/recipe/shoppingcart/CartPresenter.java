package com.selrovik.recipe.shoppingcart;

/**
 * Loads data of kind D for the view it is attached to; load's tag says what to load.
 */
public abstract class CartPresenter<V extends CartView, D> {
    private V mView;

    public void attach(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * Detaches the view; answers that come later are dropped.
     */
    public void destroy() {
        mView = null;
    }

    /**
     * @param clearOldData false loads the page after the ones loaded
     */
    public abstract void load(String tag, boolean clearOldData);
}
