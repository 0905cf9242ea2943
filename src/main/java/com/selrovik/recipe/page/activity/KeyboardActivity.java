/*
 * Detects when the soft keyboard opens or closes, and can hide it when the user taps outside the
 * focused text field. A global layout listener added in onPostCreate compares the window's visible
 * height with the root view height. It fires the onSoftInputOpen and onSoftInputClose hooks for
 * subclasses. dispatchTouchEvent hides the keyboard on touch-down only after
 * setIsKeyboardShouldHide(true).
 */
package com.selrovik.recipe.page.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selrovik.recipe.util.ScreenUtil;

/**
 * 控制键盘的Activity
 */
public class KeyboardActivity extends SwipeBackActivity {

    /**
     * When false, touches never hide the keyboard.
     */
    private boolean mIsKeyboardShouldHide;
    /**
     * Last detected keyboard state. A hook fires only when this flips, so each open or close is
     * reported once.
     */
    private boolean ShowKeyboard;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                onGlobalLayoutChange(decorView);
                            }
                        });
    }

    private void onGlobalLayoutChange(View decorView) {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // Height hidden from the visible frame. For example, root 1920 with a 1000-tall visible
        // frame gives 920. With a status bar of 60 that leaves 860, which exceeds 150 and counts
        // as open.
        int softKeyHeight = decorView.getRootView().getHeight() - (r.bottom - r.top);
        if (ShowKeyboard) {
            if (softKeyHeight - statusBarHeight < 150) {
                ShowKeyboard = false;
                onSoftInputClose();
            }
        } else {
            if (softKeyHeight - statusBarHeight > 150) {
                ShowKeyboard = true;
                onSoftInputOpen();
            }
        }
    }

    /**
     * Empty hook for subclasses, called once per detected opening.
     */
    public void onSoftInputOpen() {
    }

    public void onSoftInputClose() {
    }

    public void setIsKeyboardShouldHide(boolean isKeyboardShouldHide) {
        mIsKeyboardShouldHide = isKeyboardShouldHide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsKeyboardShouldHide) {
            // Checked only on touch-down, so drags and releases never hide the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v != null) {
                    if (isShouldHideKeyboard(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. The comparisons are strict, so a touch exactly on an edge counts as
        // outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
