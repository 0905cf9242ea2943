/*
 * Binds MenuRecipeTopFragment's cover image by id, throwing if it is missing or not an ImageView,
 * and clears it on unbind.
 */
package com.selrovik.recipe.menu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;

public class MenuRecipeTopFragment_ViewBinding implements Unbinder {
  private MenuRecipeTopFragment target;

  @UiThread
  public MenuRecipeTopFragment_ViewBinding(MenuRecipeTopFragment target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuRecipeTopFragment target = this.target;
    // Unbinding twice throws because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view reference held by the fragment.
    target.ivCover = null;
  }
}
