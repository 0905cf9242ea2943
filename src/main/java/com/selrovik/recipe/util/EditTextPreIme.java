package com.selrovik.recipe.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * A text field that tells its Callback when the back key is pressed while it has the keyboard.
 */
public class EditTextPreIme extends EditText {
    private Callback mCallback;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mCallback != null) {
            mCallback.callback(null);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
