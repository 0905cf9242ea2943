/*
 * Binds MenuDetailTopFragment's four view fields by id from an inflated view and clears them again
 * on unbind.
 */
package com.selrovik.recipe.menu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.CustomProgressBar;
import com.selrovik.recipe.widget.RecyclerVideoPlayerView;

public class MenuDetailTopFragment_ViewBinding implements Unbinder {
  private MenuDetailTopFragment target;

  @UiThread
  public MenuDetailTopFragment_ViewBinding(MenuDetailTopFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or, for typed
    // lookups, the view has the wrong type.
    target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoPlayerView, "field 'videoPlayerView'", RecyclerVideoPlayerView.class);
    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.ivPlay = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay'");
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", CustomProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuDetailTopFragment target = this.target;
    // A second unbind throws, since the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment no longer holds views after unbinding.
    target.videoPlayerView = null;
    target.rootLayout = null;
    target.ivPlay = null;
    target.progressbar = null;
  }
}
