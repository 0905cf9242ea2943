/*
 * Finds the search screen's input, its cancel text and its two DataRecycledLayout lists by id and
 * stores them in the activity's fields. unbind clears those fields again. Build the binding once
 * the layout holds those ids, because each lookup throws when its view is missing or of another
 * class. unbind may run only once per binding.
 */
package com.selrovik.recipe.page.publish.myrecipe.acitvity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyRecipeSearchActivity_ViewBinding implements Unbinder {
  private MyRecipeSearchActivity target;

  @UiThread
  public MyRecipeSearchActivity_ViewBinding(MyRecipeSearchActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the view is absent or has the
    // wrong class.
    target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.etSearchInput, "field 'etSearchInput'", EditText.class);
    target.tvCancelInput = Utils.findRequiredViewAsType(source, R.id.tvCancelInput, "field 'tvCancelInput'", TextView.class);
    target.mHistoryDataListLayout = Utils.findRequiredViewAsType(source, R.id.history_data_recycled_layout, "field 'mHistoryDataListLayout'", DataRecycledLayout.class);
    target.mSuggestDataListLayout = Utils.findRequiredViewAsType(source, R.id.suggest_data_recycled_layout, "field 'mSuggestDataListLayout'", DataRecycledLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecipeSearchActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields nulled, the activity no longer holds its views, and any later use of them
    // throws NullPointerException.
    target.etSearchInput = null;
    target.tvCancelInput = null;
    target.mHistoryDataListLayout = null;
    target.mSuggestDataListLayout = null;
  }
}
