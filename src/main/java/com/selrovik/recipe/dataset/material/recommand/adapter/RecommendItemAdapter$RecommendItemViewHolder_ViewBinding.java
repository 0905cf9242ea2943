/*
 * Binds the five views of a RecommendItemAdapter row holder by id through ButterKnife's Utils, and
 * clears them again on unbind.
 */
package com.selrovik.recipe.dataset.material.recommand.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.R;

public class RecommendItemAdapter$RecommendItemViewHolder_ViewBinding implements Unbinder {
  private RecommendItemAdapter.RecommendItemViewHolder target;

  @UiThread
  public RecommendItemAdapter$RecommendItemViewHolder_ViewBinding(RecommendItemAdapter.RecommendItemViewHolder target, View source) {
    this.target = target;

    // The typed lookups fail during construction when the row layout lacks the id or the view is
    // of another type.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", RatioImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvFavCount = Utils.findRequiredViewAsType(source, R.id.tvFavCount, "field 'tvFavCount'", TextView.class);
    // addToMenu is looked up with findRequiredView, which only requires the id to exist and does
    // no cast, so any kind of view with that id fits.
    target.addToMenu = Utils.findRequiredView(source, R.id.addToMenu, "field 'addToMenu'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendItemAdapter.RecommendItemViewHolder target = this.target;
    // unbind may run only once: a second call finds target null and throws. Each bound field is
    // then set to null so the holder drops its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvFavCount = null;
    target.addToMenu = null;
  }
}
