/*
 * A base fragment that tracks the soft keyboard and can dismiss it. A global layout listener on
 * the activity's decor view is added in onCreate and removed in onDetach. It compares the visible
 * window frame with the root height and turns each change into an onSoftInputOpen or
 * onSoftInputClose call, which subclasses override. Separately, after
 * setIsKeyboardShouldHide(true), a touch-down outside the focused EditText hides the keyboard
 * before the event continues to the base dispatch.
 */
package com.selrovik.recipe.page.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selrovik.recipe.page.mvp.RootMVPFragment;
import com.selrovik.recipe.util.ScreenUtil;

public abstract class KeyboardFragment extends RootMVPFragment {
    private View layoutMain;
    private KeyboardLayoutListener keyBoardOnGlobalLayoutListener;
    /**
     * Holds the last reported keyboard state. The callbacks fire only when it flips, so repeated
     * layouts with the keyboard up give one onSoftInputOpen.
     */
    private boolean ShowKeyboard;
    private boolean mIsKeyboardShouldHide;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyBoardOnGlobalLayoutListener = new KeyboardLayoutListener();
        // The decor view is the whole window, so the listener sees every layout pass, including
        // resizes caused by the keyboard.
        layoutMain = getActivity().getWindow().getDecorView();
        layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(keyBoardOnGlobalLayoutListener);
    }

    @Override public void onDetach() {
        super.onDetach();
        if(layoutMain !=null && keyBoardOnGlobalLayoutListener!=null){
            layoutMain.getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardOnGlobalLayoutListener);
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override public void onGlobalLayout() {
            onGlobalLayoutChange(layoutMain);
        }
    }

    // The soft keyboard counts as open when the hidden height, minus the status bar, exceeds 150px
    private void onGlobalLayoutChange(View rootView) {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        // h is the root height not covered by the visible frame. For example, with a root of 1920,
        // a frame from 60 to 1860 and a 60px status bar, h is 120 and 120 - 60 = 0, so the
        // keyboard is closed. If the frame bottom drops to 1100, h is 880 and 880 - 60 = 820, so
        // the keyboard is open.
        int h = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (ShowKeyboard) {
            // A difference of exactly 150 changes neither state.
            if ((h - statusBarHeight) < 150) {
                ShowKeyboard = false;
                onSoftInputClose();
            }
        } else {
            if ((h - statusBarHeight) > 150) {
                ShowKeyboard = true;
                onSoftInputOpen();
            }
        }
    }

    public void onSoftInputOpen(){

    }

    public void onSoftInputClose(){

    }

    public void setIsKeyboardShouldHide(boolean isKeyboardShouldHide) {
        mIsKeyboardShouldHide = isKeyboardShouldHide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down events are checked, and super is called in every case, so the touch is never
        // consumed here.
        if (mIsKeyboardShouldHide && event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            if (v != null && isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    protected boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // Focus on anything other than an EditText never hides the keyboard.
        if (view != null && (view instanceof EditText)) {
            int[] l = { 0, 0 };
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on the field's edge counts as outside
            // and hides the keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view that is not attached gives a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
