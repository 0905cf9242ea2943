/*
 * Wraps a ProgressDialog that is built with a message, a cancelable flag and a cancel listener.
 * create only builds it, and show also displays it. The message can change while it is showing,
 * and dismiss does nothing when the dialog is not showing.
 */
package com.selrovik.recipe.page.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A progress dialog with a message.
 */
public class LoadingDialog {
    private final ProgressDialog mDialog;

    private LoadingDialog(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        // Touching outside never cancels it, even when it is cancelable. Only back can cancel it,
        // and then the listener runs.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(listener);
    }

    /**
     * Builds the dialog without showing it; show() displays it later.
     */
    public static LoadingDialog create(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        return new LoadingDialog(context, message, cancelable, listener);
    }

    /**
     * Creates the dialog and shows it at once.
     * Makes the dialog and shows it.
     */
    public static LoadingDialog show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = create(context, message, cancelable, listener);
        dialog.show();
        return dialog;
    }

    public void setLoadingText(String message) {
        setMessage(message);
    }

    public void setMessage(String message) {
        mDialog.setMessage(message);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Calling it again after the dialog is gone does nothing.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
