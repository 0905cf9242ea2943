/*
 * Binds the four views of a MateItemAdapter row holder by id through ButterKnife's Utils, and
 * clears them again on unbind.
 */
package com.selrovik.recipe.dataset.material.mate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.R;

public class MateItemAdapter$MateDataViewHolder_ViewBinding implements Unbinder {
  private MateItemAdapter.MateDataViewHolder target;

  @UiThread
  public MateItemAdapter$MateDataViewHolder_ViewBinding(MateItemAdapter.MateDataViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails during construction when the row layout lacks the id or the
    // view is of another type. A binding that is built therefore has all four fields set.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", RatioImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MateItemAdapter.MateDataViewHolder target = this.target;
    // unbind may run only once: a second call finds target null and throws. target is cleared
    // first, and then each field is set to null so the holder no longer keeps the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvCount = null;
  }
}
