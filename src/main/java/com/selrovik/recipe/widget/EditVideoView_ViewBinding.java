/*
 * Connects the @BindView fields of EditVideoView to the views in its inflated layout, and clears
 * them again on unbind. The constructor looks up each id with a required lookup, which fails if
 * the view is missing or has the wrong type.
 */
package com.selrovik.recipe.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.CustomProgressBar;

public class EditVideoView_ViewBinding implements Unbinder {
    private EditVideoView target;

    @UiThread
    public EditVideoView_ViewBinding(EditVideoView target, View view) {
        this.target = target;
        target.tvEditCover = Utils.findRequiredViewAsType(view, R.id.tvEditCover, "field 'tvEditCover'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        target.ivCover = Utils.findRequiredViewAsType(view, R.id.ivCover, "field 'ivCover'", ImageView.class);
        target.ivDefaultCover = Utils.findRequiredViewAsType(view, R.id.ivDefaultCover, "field 'ivDefaultCover'", ImageView.class);
        target.progressBarProgress = Utils.findRequiredViewAsType(view, R.id.progress_bar_progress, "field 'progressBarProgress'", CustomProgressBar.class);
        target.ivUploadFail = Utils.findRequiredViewAsType(view, R.id.iv_upload_fail, "field 'ivUploadFail'", ImageView.class);
        // clCover is declared as a plain View, so it needs no type check or cast.
        target.clCover = Utils.findRequiredView(view, R.id.clCover, "field 'clCover'");
    }

    @Override
    public void unbind() {
        EditVideoView target = this.target;
        // A second call returns here, because the first call set target to null.
        if (target == null) {
            return;
        }
        // The target reference is dropped first, so this binding no longer holds the view.
        this.target = null;
        target.tvEditCover = null;
        target.ivDelete = null;
        target.ivCover = null;
        target.ivDefaultCover = null;
        target.progressBarProgress = null;
        target.ivUploadFail = null;
        target.clCover = null;
    }

}
