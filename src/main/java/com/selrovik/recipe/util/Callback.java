package com.selrovik.recipe.util;

/**
 * Hears that something is done, with its result (may be null).
 */
public interface Callback {
    void callback(Object data);
}
