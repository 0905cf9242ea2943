/*
 * The exit dialog's confirm action closes the dialog, then the screen, dropping what was typed.
 */
package com.selrovik.recipe.topic;

import android.view.View;

import com.selrovik.recipe.util.DialogUtil;

/**
 * Leaves without the text and photos entered.
 */
class ExitConfirmClickListener implements View.OnClickListener {
    private final PublishHtTopicActivity mActivity;
    private final DialogUtil.RecipeDialog mDialog;

    ExitConfirmClickListener(PublishHtTopicActivity activity, DialogUtil.RecipeDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog is not left attached to a finishing activity.
        mDialog.dismiss();
        mActivity.finish();
    }
}
