/*
 * Single-method callback through which a caller passes one string to callJs for the implementer to
 * handle.
 */
package com.selrovik.recipe.smart.callback;

public interface JsCallback {

    void callJs(final String js);

}
