/*
 * Binds the fragment's niceVideoPlayer view by id through ButterKnife's Utils, and clears it on
 * unbind.
 */
package com.selrovik.recipe.dataset.material.videobanner.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.widget.videoplayer.video.NiceVideoPlayer;
import com.selrovik.recipe.R;

public class VideoPagerFragment_ViewBinding implements Unbinder {
  private VideoPagerFragment target;

  @UiThread
  public VideoPagerFragment_ViewBinding(VideoPagerFragment target, View source) {
    this.target = target;

    target.niceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.niceVideoPlayer, "field 'niceVideoPlayer'", NiceVideoPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPagerFragment target = this.target;
    // unbind may run only once: a second call finds target null and throws. The player field is
    // cleared afterwards so the fragment drops the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.niceVideoPlayer = null;
  }
}
