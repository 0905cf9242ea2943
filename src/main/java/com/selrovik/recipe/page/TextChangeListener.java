package com.selrovik.recipe.page;

import com.selrovik.recipe.listener.InputChangeWatcher;

/**
 * A TextWatcher whose methods do nothing; subclasses override the ones they need.
 */
public class TextChangeListener extends InputChangeWatcher {
}
