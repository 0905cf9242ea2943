/*
 * Ties the activity's mDataListLayout to the data_recycled_layout view found under source; unbind
 * clears both that field and the binding's reference to the activity.
 */
package com.selrovik.recipe.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity target;

  public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
    this.target = target;
    target.mDataListLayout = Utils.findRequiredViewAsType(source, R.id.data_recycled_layout, "field 'mDataListLayout'", DataRecycledLayout.class);
  }

  @Override
  public final void unbind() {
    // A second unbind finds target null and throws, so each binding can be cleared just once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mDataListLayout = null;
    target = null;
  }
}
