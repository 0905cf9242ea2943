/*
 * Binds the cover, title and text views of a VideoRecipeAdapter row holder by id through
 * ButterKnife's Utils, and clears them on unbind.
 */
package com.selrovik.recipe.dataset.material.videosubject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;

public class VideoRecipeAdapter$RecommendItemViewHolder_ViewBinding implements Unbinder {
  private VideoRecipeAdapter.RecommendItemViewHolder target;

  @UiThread
  public VideoRecipeAdapter$RecommendItemViewHolder_ViewBinding(VideoRecipeAdapter.RecommendItemViewHolder target, View source) {
    this.target = target;

    // Here the cover is looked up as a plain ImageView; each lookup fails during construction when
    // the row layout lacks the id or the view is of another type.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecipeAdapter.RecommendItemViewHolder target = this.target;
    // unbind may run only once: a second call finds target null and throws. The three fields are
    // then set to null so the holder drops its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
  }
}
