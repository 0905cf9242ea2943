package com.selrovik.recipe.listener;

import android.text.Editable;
import android.text.TextUtils;

import com.selrovik.recipe.watcher.SimpleTextWatcher;

/**
 * A text watcher whose hooks run after each change: onChanged and handleTextChange first, then
 * the empty ones (onTextEmpty, onInputEmpty) or the filled ones (onTextNotEmpty, onInputFilled) as
 * the text is blank or not, then onAfterChanged and handleTextUpdate. Override the ones needed.
 */
public class InputChangeWatcher extends SimpleTextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
        onChanged(s);
        handleTextChange(s);
        if (TextUtils.isEmpty(s.toString().trim())) {
            onTextEmpty(s);
            onInputEmpty(s);
        } else {
            onTextNotEmpty(s);
            onInputFilled(s);
        }
        onAfterChanged(s);
        handleTextUpdate(s);
    }

    public void onChanged(Editable s) {
    }

    public void handleTextChange(Editable s) {
    }

    public void onTextEmpty(Editable s) {
    }

    public void onInputEmpty(Editable s) {
    }

    public void onTextNotEmpty(Editable s) {
    }

    public void onInputFilled(Editable s) {
    }

    public void onAfterChanged(Editable s) {
    }

    public void handleTextUpdate(Editable s) {
    }
}
