package com.selrovik.recipe.page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose hooks do nothing: a subclass overrides the one it needs.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
