/*
 * Confirms discarding: stops any running publish, clears the publish state and closes the screen.
 */
package com.selrovik.recipe.topic;

import android.view.View;

import com.selrovik.recipe.util.DialogUtil;

/**
 * Gives up the topic being published and leaves.
 */
class DiscardConfirmClickListener implements View.OnClickListener {
    private final PublishHtTopicActivity mActivity;
    private final DialogUtil.RecipeDialog mDialog;

    DiscardConfirmClickListener(PublishHtTopicActivity activity, DialogUtil.RecipeDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (mActivity.requestTask != null) {
            // A cancelled task does not run onPostExecute, so resetCheckers is called here
            // instead; requestTask is null when publishing never started.
            mActivity.requestTask.cancel(true);
        }
        mActivity.resetCheckers();
        mActivity.finish();
    }
}
