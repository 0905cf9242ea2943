package com.selrovik.recipe.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selrovik.recipe.R;

/**
 * A dialog that comes up from the bottom of the screen, full width. With input auto toggle on,
 * the keyboard comes up with it (for a dialog asking for text).
 */
public class PopupAlertDialog extends Dialog {
    private boolean mInputAutoToggle;

    public PopupAlertDialog(Context context) {
        super(context, R.style.PopupAlertDialog);
    }

    public void setInputAutoToggle(boolean inputAutoToggle) {
        mInputAutoToggle = inputAutoToggle;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(mInputAutoToggle
                    ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        super.show();
    }
}
