/*
 * Defines the completion and error-with-message notifications that the four Smart callback
 * interfaces here extend.
 */
package com.selrovik.recipe.smart.callback;

public interface BaseCallback {

    void onComplete();

    void onError(String error);
}
