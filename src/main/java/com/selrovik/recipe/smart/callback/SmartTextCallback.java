/*
 * Adds a warning-message event to BaseCallback's completion and error notifications.
 */
package com.selrovik.recipe.smart.callback;

public interface SmartTextCallback extends BaseCallback {

    void onWarning(String message);
}
