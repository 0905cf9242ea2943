/*
 * Binds MyRecipeListFragment's single field, mDataListLayout, to the data_recycled_layout view
 * under a source view, and clears it in unbind. A second unbind throws because the target
 * reference was already set to null.
 */
package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyRecipeListFragment_ViewBinding implements Unbinder {
  private MyRecipeListFragment target;

  @UiThread
  public MyRecipeListFragment_ViewBinding(MyRecipeListFragment target, View source) {
    this.target = target;

    target.mDataListLayout = Utils.findRequiredViewAsType(source, R.id.data_recycled_layout, "field 'mDataListLayout'", DataRecycledLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecipeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataListLayout = null;
  }
}
