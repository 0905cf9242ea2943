package com.selrovik.recipe.watcher;

import android.text.Editable;
import android.widget.EditText;

/**
 * Keeps a field's text to at most maxLength characters while enabled; onOverLimit is told of each
 * cut.
 */
public class LengthLimitTextWatcher extends SimpleTextWatcher {
    private final EditText mEditText;
    private final int mMaxLength;
    private boolean mEnabled;

    public LengthLimitTextWatcher(EditText editText, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mEnabled && s.length() > mMaxLength) {
            s.delete(mMaxLength, s.length());
            mEditText.setSelection(s.length());
            onOverLimit(mMaxLength);
        }
    }

    protected void onOverLimit(int maxLength) {
    }
}
