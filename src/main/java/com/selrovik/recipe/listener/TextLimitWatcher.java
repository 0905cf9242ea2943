package com.selrovik.recipe.listener;

import android.text.Editable;
import android.widget.EditText;

import com.selrovik.recipe.watcher.SimpleTextWatcher;

/**
 * Keeps an input within a number of characters (a Chinese character counts as one, so do two
 * Latin ones): while the limit is on, text past it is cut off and onOverLimit is told.
 */
public class TextLimitWatcher extends SimpleTextWatcher {
    private final EditText mEditText;
    private final int mLimit;
    private boolean mLimitEnabled;

    public TextLimitWatcher(EditText editText, int limit) {
        mEditText = editText;
        mLimit = limit;
    }

    public void setLimitEnabled(boolean enabled) {
        mLimitEnabled = enabled;
    }

    /**
     * The length of the text: a character beyond ASCII counts 1, an ASCII one a half, rounded up.
     */
    public int countLength(String text) {
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!mLimitEnabled || countLength(s.toString()) <= mLimit) {
            return;
        }
        int end = s.length();
        while (end > 0 && countLength(s.subSequence(0, end).toString()) > mLimit) {
            end--;
        }
        s.delete(end, s.length());
        mEditText.setSelection(s.length());
        onOverLimit(s);
    }

    public void onOverLimit(Editable s) {
    }
}
