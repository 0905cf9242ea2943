/*
 * Base activity on RootActivity that creates a ProgressDialog for subclasses and hides the support
 * action bar in onInit. It shows one short toast at a time through showToast and cancelToast,
 * which share the mToast field.
 */
package com.selrovik.third;

import android.app.ProgressDialog;
import android.support.annotation.CallSuper;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.selrovik.recipe.RootActivity;

public class ThirdRootActivity extends RootActivity {
    protected ProgressDialog dialog;

    @Override
    @CallSuper
    protected void onInit() {
        super.onInit();
        dialog = new ProgressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 显示toast,连续调用不会一直刷
     *
     * @param sequence
     */
    public void showToast(CharSequence sequence) {
        // Because cancelToast sets mToast to null, each call cancels the toast on screen and then
        // builds a new one.
        cancelToast();
        if (mToast == null) {
            mToast = Toast.makeText(this, sequence, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(sequence);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 取消toast
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * The toast currently shown, or null after cancelToast.
     */
    private Toast mToast;
}
