package com.selrovik.recipe.page;

/**
 * The empty TextWatcher under the name the recipe search screen imports.
 */
public abstract class SimpleTextWatcher extends com.selrovik.recipe.watcher.SimpleTextWatcher {
}
